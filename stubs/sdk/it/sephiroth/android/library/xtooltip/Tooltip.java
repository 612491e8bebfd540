package it.sephiroth.android.library.xtooltip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the Tooltip of the xtooltip library (it.sephiroth.android.library.xtooltip, not
 * served): a text bubble in a PopupWindow next to an anchor view, closed by the touches its
 * ClosePolicy names. Own code, written from the app's calls only.
 */
public class Tooltip {
    public enum Gravity { TOP, BOTTOM, LEFT }

    /**
     * Called with the tooltip when it is hidden and when it is shown.
     */
    public Function1 hiddenCallback;
    public Function1 shownCallback;
    /**
     * False until the tooltip has been shown; touches close it only once it is active.
     */
    public boolean activated;

    private final Context context;
    private final Builder builder;
    private PopupWindow window;

    private Tooltip(Context context, Builder builder) {
        this.context = context;
        this.builder = builder;
    }

    public Tooltip doOnHidden(Function1 callback) {
        hiddenCallback = callback;
        return this;
    }

    public Tooltip doOnShown(Function1 callback) {
        shownCallback = callback;
        return this;
    }

    /**
     * Shows the bubble beside parent on the given side. fitToScreen is accepted for the library's
     * signature; the popup always stays on screen.
     */
    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        TextView textView = new TextView(context, null, 0, builder.styleId);
        textView.setText(builder.text);
        if (builder.maxWidth > 0)
            textView.setMaxWidth(builder.maxWidth);
        window = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ClosePolicy policy = builder.closePolicy != null ? builder.closePolicy : new ClosePolicy(0);
        window.setOutsideTouchable(policy.outside());
        window.setTouchInterceptor((view, event) -> {
            if (!activated || event.getAction() != MotionEvent.ACTION_DOWN)
                return false;
            boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight();
            if (inside ? policy.inside() : policy.outside())
                dismiss();
            return policy.consume();
        });
        window.setOnDismissListener(() -> {
            if (hiddenCallback != null)
                hiddenCallback.invoke(this);
        });
        View anchor = builder.anchorView != null ? builder.anchorView : parent;
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int x = builder.xOffset, y = builder.yOffset;
        switch (gravity) {
            case TOP:
                y -= anchor.getHeight() + textView.getMeasuredHeight();
                break;
            case LEFT:
                x -= textView.getMeasuredWidth();
                y -= anchor.getHeight();
                break;
            default:
                break;
        }
        window.showAsDropDown(anchor, x, y, android.view.Gravity.START);
        activated = true;
        if (shownCallback != null)
            shownCallback.invoke(this);
    }

    public void dismiss() {
        if (window != null && window.isShowing())
            window.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private int xOffset, yOffset;
        private CharSequence text;
        private int styleId;
        private ClosePolicy closePolicy;
        public int maxWidth;
        public boolean overlay;
        public boolean showArrow;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * follow (move with the anchor) is accepted for the library's signature.
         */
        public Builder anchor(View view, int xOffset, int yOffset, boolean follow) {
            this.anchorView = view;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy) {
            this.closePolicy = policy;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder arrow(boolean show) {
            this.showArrow = show;
            return this;
        }

        public Builder overlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Tooltip create() {
            return new Tooltip(context, this);
        }
    }
}
