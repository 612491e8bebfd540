/*
 * On each global layout, decides whether a NavigationView paints its top and bottom inset
 * foregrounds. The top one is drawn when the view's top edge sits at screen y 0. The menu helper
 * receives that same flag and is notified only when it changes. The bottom one is drawn only when
 * the view is as tall as the activity's content view and the window's navigation bar colour is not
 * fully transparent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

public class NavigationInsetsListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final NavigationView navigationView;

    public NavigationInsetsListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        boolean atTop;
        // getLocationOnScreen fills the view's k array with x and y; index 1 is the y position.
        this.navigationView.getLocationOnScreen(this.navigationView.k);
        boolean drawBottom = false;
        if (this.navigationView.k[1] == 0) {
            atTop = true;
        } else {
            atTop = false;
        }
        NavigationMenuHelper menuHelper = this.navigationView.h;
        if (menuHelper.atScreenTop != atTop) {
            menuHelper.atScreenTop = atTop;
            menuHelper.onScreenTopChanged();
        }
        this.navigationView.setDrawTopInsetForeground(atTop);
        Context context = this.navigationView.getContext();
        Activity activity = null;
        // Unwraps ContextWrapper layers until an Activity turns up; a context that is not a
        // wrapper ends the search with null, and the bottom inset is then left unchanged.
        while (true) {
            if (!(context instanceof ContextWrapper)) {
                break;
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity != null) {
            // 16908290 is android.R.id.content
            boolean fillsContent = activity.findViewById(16908290).getHeight() == this.navigationView.getHeight();
            boolean navBarVisible = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
            NavigationView navigationView = this.navigationView;
            if (fillsContent && navBarVisible) {
                drawBottom = true;
            }
            navigationView.setDrawBottomInsetForeground(drawBottom);
        }
    }
}
