/*
 * Builds an AlertDialog from the widget tutorial layout, looks up its animated layers and sets
 * three hint strings, joined by newlines, as the tutorial text. The no button gets a
 * DismissClickListener, and the hand and phone animations are started through View.post on the
 * text and phone views, so they run on the main thread once those views are attached. The bottom
 * panel's background is tinted with the theme's action bar color for the three drawable kinds
 * handled. The dialog is created here but not shown.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import lanmevia.mb32.widget.DensityAwareFrameLayout;
import lanmevia.mb32.widget.DensityAwareLinearLayout;
import lanmevia.mb32k.R;

public class WidgetTutorialDialog {
    
    /**
     * This object holds the context only through a weak reference.
     */
    public WeakReference<Context> contextRef;
    public View bottomLayer;
    public View handDot;
    public DensityAwareFrameLayout handLayer;
    public DensityAwareLinearLayout widgetsLayer;
    public View otherWidgetsLayer;
    public Dialog dialog;
    public View noButton;
    public View phoneArea;
    public View uiLayer;
    public TextView tutorialTextView;
    
    /**
     * All five animator sets start as null; the constructor assigns none of them.
     */
    public AnimatorSet introAnimatorSet = null;
    public AnimatorSet handAnimatorSet = null;
    public AnimatorSet phoneAnimatorSet = null;
    public AnimatorSet widgetsAnimatorSet = null;
    public AnimatorSet bottomAnimatorSet = null;
    /** Posts the tutorial's delayed steps on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    
    public WidgetTutorialDialog(Context context) {
        contextRef = new WeakReference<>(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_widget_tutorial, null);
        handLayer = view.findViewById(R.id.fl_hand_layer);
        handDot = view.findViewById(R.id.iv_hand_dot);
        uiLayer = view.findViewById(R.id.iv_layer_ui);
        widgetsLayer = view.findViewById(R.id.iv_layer_widgets);
        otherWidgetsLayer = view.findViewById(R.id.iv_layer_widget_others);
        noButton = view.findViewById(R.id.btn_dialog_no);
        bottomLayer = view.findViewById(R.id.fl_bottom_layer);
        tutorialTextView = view.findViewById(R.id.tv_text_tutorial);
        phoneArea = view.findViewById(R.id.fl_phone_area);
        
        builder.setView(view);
        tutorialTextView.setText(context.getResources().getString(R.string.widget_hint_content_1) + "\n" + context.getResources().getString(R.string.widget_hint_content_2) + "\n" + context.getResources().getString(R.string.widget_hint_content_3));
        dialog = builder.create();
        // Passes 0 and the dialog's window to AnalyticsLogger.setWindowBackgroundColor right after
        // the dialog is created.
        AnalyticsLogger.setWindowBackgroundColor(0, dialog.getWindow());
        
        noButton.setOnClickListener(new DismissClickListener(this));
        
        // Each start is deferred until the posted runnable reaches the main thread's queue, after
        // the layout has been attached.
        tutorialTextView.post(new StartHandAnimationRunnable(this));
        phoneArea.post(new StartPhoneAnimationRunnable(this));
        
        Drawable bg = view.findViewById(R.id.ll_dialog_bottom).getBackground();
        int c = ThemeManager.getActionBarColor(context);
        // Any other drawable type keeps its own color.
        if (bg instanceof ShapeDrawable) {
            ((ShapeDrawable)bg).getPaint().setColor(c);
        } else if (bg instanceof GradientDrawable) {
            ((GradientDrawable)bg).setColor(c);
        } else if (bg instanceof ColorDrawable) {
            ((ColorDrawable)bg).setColor(c);
        }
    }
    
    // Restarts the animation whenever it ends without having been cancelled.
    public class RepeatAnimatorListener extends AnimatorListenerAdapter {
        /**
         * Set by a cancel and cleared on each start, so a cancel blocks only the restart of the
         * run it interrupted.
         */
        public boolean cancelled;
        
        @Override
        public void onAnimationCancel(Animator animation) {
            this.cancelled = true;
        }
        
        @Override
        public void onAnimationEnd(Animator animation) {
            // Animator calls onAnimationEnd after onAnimationCancel as well, so this check keeps a
            // cancelled animation from restarting itself.
            if (!this.cancelled) {
                animation.start();
            }
        }
        
        @Override
        public void onAnimationStart(Animator animation) {
            this.cancelled = false;
        }
    }
}
