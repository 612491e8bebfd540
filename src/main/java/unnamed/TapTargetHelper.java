/*
 * Shows at most one tap-target highlight over a view, using TapTargetView. If the target view is
 * not yet shown, the method registers a global layout listener, marked by a view tag, that calls
 * it again once the view is shown and then removes itself. Styling is fixed to blue and white with
 * text size 18, and an optional map may set tinting and radius.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.Map;

import lanmevia.mb32k.R;
import com.getkeepsafe.taptargetview.TapTarget;

public class TapTargetHelper {
    public static TapTargetHelper instance;
    public TapTargetView tapTargetView;

    public void showTapTarget(Context context, View targetView, String title, Map<String, Object> optionalSettings, Runnable dismissHandler) {
        // While the previous target is still shown, a new request is dropped, not queued.
        if (this.tapTargetView != null && tapTargetView.isShown()) {
            // do not add it anymore since we are preventing multiple target
            return;
        }
        if (!targetView.isShown()) {
            // The tag keeps repeated calls on a hidden view from adding a second listener. It is
            // cleared on the shown path, so a later hidden period can register again.
            if (targetView.getTag(R.id.view_tag_is_added_global_layout_listener) == null) {
                targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (targetView.isShown()) {
                            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showTapTarget(context,targetView,title,optionalSettings,dismissHandler);
                        }
                    }
                });
                targetView.setTag(R.id.view_tag_is_added_global_layout_listener,true);
            }
            return;
        } else targetView.setTag(R.id.view_tag_is_added_global_layout_listener, null);

        TapTarget tapTarget = TapTarget.forView(targetView, title, null);
        tapTarget.outerCircleColor(R.color.blue);
        tapTarget.targetCircleColor(R.color.white);
        tapTarget.textColor(R.color.white);
        tapTarget.drawShadow(false);

        tapTarget.titleTextSize(18);
        tapTarget.descriptionTextSize(18);

        // The values must be a Boolean and an Integer. A wrong type throws ClassCastException,
        // which is caught and printed; if shouldTint fails, radius is then skipped.
        if (optionalSettings!=null) {
            try {
                if (optionalSettings.containsKey("shouldTint")) {
                    tapTarget.tintTarget((boolean) (optionalSettings.get("shouldTint")));
                }
                if (optionalSettings.containsKey("radius")) {
                    tapTarget.targetRadius((int) optionalSettings.get("radius"));
                }
            } catch (Exception e) {e.printStackTrace();}

           }
        // Context must be an Activity for this cast. A click on the target or the outer circle
        // clicks the target view. Only the dismissal runs dismissHandler, when one is given.
        tapTargetView = TapTargetView.showFor((Activity) context, tapTarget,
            new TapTargetView.Listener() {
                @Override
                public void onOuterCircleClick(TapTargetView view) {
                    view.dismiss(false);
                    targetView.callOnClick();
                }
                @Override
                public void onTargetClick(TapTargetView view) {
                    view.dismiss(true);
                    targetView.callOnClick();
                }
                @Override
                public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                    if (dismissHandler != null)
                        dismissHandler.run();
                }
            });
    }
}
