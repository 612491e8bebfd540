/*
 * Shows a hint bubble just below an anchor view, using two windows. The first is a full-screen
 * overlay at alpha 0.64, black when clickToClose is set and transparent otherwise. The second is a
 * wrap-content hint window placed in screen coordinates. The bubble is aligned to the anchor's
 * right edge, narrowed if it crosses the screen edge, and its top triangle is shifted to point at
 * the anchor. Both views share one HintTouchListener and are kept in static fields so
 * removeOverlays can take them down later.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import app.draritra.vlive.utils.ViewUtils;

public class HintPopup {
    public static View overlayView = null;
    public static View hintView = null;

    /**
     * Removes whichever stored views exist through the application-context WindowManager,
     * detaching their touch listeners first. It clears the fields, so a second call returns false.
     */
    public static boolean removeOverlays(Context context) {
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        boolean removed = false;
        if (overlayView != null) {
            overlayView.setOnTouchListener(null);
            windowManager.removeView(overlayView);
            overlayView = null;
            removed = true;
        }
        if (hintView != null) {
            hintView.setOnTouchListener(null);
            windowManager.removeView(hintView);
            hintView = null;
            removed = true;
        }
        return removed;
    }

    public static void showHint(final Context context, final String content, View anchor, final boolean clickToClose) {
        int[] anchorPos = new int[2];
        // Anchor position in screen pixels; the hint window uses the same coordinates with
        // TOP|LEFT gravity.
        anchor.getLocationOnScreen(anchorPos);
        int x = anchorPos[0], y = anchorPos[1];
        final int xStart = anchorPos[0];
        final int width = anchor.getWidth();
        final int height = anchor.getHeight();

        if (ImageLoader.checkOverlayPermissionLegacy(context))
            return;

        View overlayView = new View(context);
        ViewGroup.LayoutParams overlayParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        overlayView.setLayoutParams(overlayParams);
        if (clickToClose)
            AppUtils.setViewBackgroundColor(context, R.color.black, overlayView);
        else
            AppUtils.setViewBackgroundColor(context, R.color.transparent, overlayView);
        overlayView.setAlpha(0.64f);

        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        final int[] position = new int[]{x, y};

        final View view = LayoutInflater.from(context).inflate(R.layout.layout_popup_info_hint, null);
        ImageView iv_top_triangle = (ImageView) (view.findViewById(R.id.iv_hint_top_triangle));
        TextView tv_content = (TextView) view.findViewById(R.id.tv_hint_content);
        tv_content.setText(content);
        // Measuring with an unspecified size gives the text's natural one-line width. Wider text
        // is capped at the content width dimension so it wraps.
        tv_content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = (int) context.getResources().getDimension(R.dimen.floating_hint_view_content_width);
        int viewWidth = tv_content.getMeasuredWidth();
        if (viewWidth > maxWidth) {
            tv_content.setWidth(maxWidth);
            viewWidth = maxWidth;
        }

        // Right-aligns the bubble with the anchor's right edge, shifted 4dp to the right. For
        // example, anchor x 500, width 100, bubble 300 and 4dp = 8px give x = 308. A negative
        // result is clamped to the left edge.
        x += width - viewWidth + ViewUtils.dpToPixel(context, 4);
        if (x <= 0) x = 0;
        // A bubble still crossing the right screen edge is narrowed by 10dp rather than moved.
        if (x + viewWidth >= MixerBoxUtils.getScreenWidth(context)) {
            viewWidth -= ViewUtils.dpToPixel(context, 10);
            tv_content.setWidth(viewWidth);
        }

        // Places the bubble 10 pixels below the anchor's bottom edge.
        y += height + 10;
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_top_triangle.getLayoutParams();
        // When the bubble starts left of the anchor, the triangle is centred under the anchor.
        // With anchor width 100, triangle width 20 and the bubble 192px to the left, the margin is
        // 40 + 192 = 232. Otherwise the triangle sits a third of the way across the bubble's spare
        // width.
        if (position[0] > x)
            imageParams.setMargins((width - (int) context.getResources().getDimension(R.dimen.floating_hint_view_triangle_width)) / 2 + (position[0] - x), 0, 0, 0);
        else
            imageParams.setMargins((viewWidth - (int) context.getResources().getDimension(R.dimen.floating_hint_view_triangle_width)) / 3, 0, 0, 0);
        iv_top_triangle.setLayoutParams(imageParams);

        final WindowManager.LayoutParams paramsBackground = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ImageLoader.getPlayerWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                -3
        );
        // A window token is supplied only when MyApplication.isRegistered is false; the same rule
        // applies to the hint window.
        if (!MyApplication.isRegistered)
            paramsBackground.token = MyApplication.binderToken;

        windowManager.addView(overlayView, paramsBackground);

        WindowManager.LayoutParams hintWindowParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ImageLoader.getPlayerWindowType(),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                -3
        );
        hintWindowParams.gravity = Gravity.TOP | Gravity.LEFT;
        hintWindowParams.x = x;
        hintWindowParams.y = y;
        if (!MyApplication.isRegistered)
            hintWindowParams.token = MyApplication.binderToken;

        windowManager.addView(view, hintWindowParams);

        // One listener instance receives touches from both windows, built from the anchor's left x
        // and its width.
        HintTouchListener onTouchListener = new HintTouchListener(xStart, width, context);
        view.setOnTouchListener(onTouchListener);
        overlayView.setOnTouchListener(onTouchListener);
        HintPopup.overlayView = view;
        HintPopup.hintView = overlayView;
    }
}
