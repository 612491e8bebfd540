package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32.MainPage;

/**
 * The onboarding overlay of a MainPage: it dims the whole window, cuts a spotlight around one view
 * and shows a hint under it. A tap anywhere hides it; the onboarding then counts as finished
 * (preference "overlayonboardingfinished"), so it is shown once.
 */
public class OverlayHelper {
  private static final WeakHashMap<MainPage, OverlayHelper> helpers = new WeakHashMap<>();

  public final OverlayBuilder builder;

  private OverlayHelper(MainPage page) {
    builder = new OverlayBuilder(page);
  }

  /** The page's one overlay helper, made on first use. */
  public static OverlayHelper get(MainPage page) {
    OverlayHelper helper = helpers.get(page);
    if (helper == null) {
      helper = new OverlayHelper(page);
      helpers.put(page, helper);
    }
    return helper;
  }

  /** How the highlighted view is shown through the dimmed layer. */
  public enum HighlightStyle {
    /** A clear circle around the view's centre. */
    SPOTLIGHT
  }

  public static class OverlayBuilder {
    public boolean showing = false;
    private final WeakReference<MainPage> page;
    private WeakReference<View> target;
    private String text;
    private HighlightStyle style;
    private boolean shouldTint = true;
    private int radiusDp = 60;
    private WeakReference<FrameLayout> overlay;

    OverlayBuilder(MainPage page) {
      this.page = new WeakReference<>(page);
    }

    /**
     * Sets the view to highlight and its hint. params: "shouldTint" (boolean, a light tint over
     * the spotlight, default true), "radius" (int, spotlight radius in dp).
     */
    public void addHighlight(View target, String text, HighlightStyle style, HashMap<String, Object> params) {
      this.target = new WeakReference<>(target);
      this.text = text;
      this.style = style;
      if (params != null) {
        if (params.get("shouldTint") instanceof Boolean) shouldTint = (Boolean) params.get("shouldTint");
        if (params.get("radius") instanceof Integer) radiusDp = (Integer) params.get("radius");
      }
    }

    /** Puts the overlay over the page's window. Without a highlighted view nothing is shown. */
    public void show() {
      if (showing || target == null) return;
      MainPage page = this.page.get();
      View target = this.target.get();
      if (page == null || target == null) return;
      ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
      int[] decorPos = new int[2];
      int[] targetPos = new int[2];
      decor.getLocationInWindow(decorPos);
      target.getLocationInWindow(targetPos);
      float cx = targetPos[0] - decorPos[0] + target.getWidth() / 2f;
      float cy = targetPos[1] - decorPos[1] + target.getHeight() / 2f;
      float radius = ViewUtils.dpToPixel(page, radiusDp);

      FrameLayout overlay = new FrameLayout(page);
      this.overlay = new WeakReference<>(overlay);
      overlay.addView(new SpotlightView(page, cx, cy, radius, style, shouldTint),
          new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      TextView hint = new TextView(page);
      hint.setText(text);
      hint.setTextColor(Color.WHITE);
      hint.setTextSize(18);
      hint.setGravity(Gravity.CENTER_HORIZONTAL);
      int pad = ViewUtils.dpToPixel(page, 24);
      hint.setPadding(pad, 0, pad, 0);
      FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      hintParams.topMargin = (int) (cy + radius + pad);
      overlay.addView(hint, hintParams);
      overlay.setClickable(true);
      overlay.setOnClickListener(v -> hide());
      decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      showing = true;
    }

    /** Removes the overlay and marks the onboarding finished. */
    public void hide() {
      FrameLayout overlay = this.overlay != null ? this.overlay.get() : null;
      if (overlay != null && overlay.getParent() instanceof ViewGroup) {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
      }
      this.overlay = null;
      target = null;
      MainPage page = this.page.get();
      if (showing && page != null) {
        Preferences.putBoolean(page, "overlayonboardingfinished", true);
      }
      showing = false;
    }
  }

  /** The dimmed layer with the spotlight hole. */
  static class SpotlightView extends View {
    private final float cx, cy, radius;
    private final boolean tint;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    SpotlightView(Context context, float cx, float cy, float radius, HighlightStyle style, boolean tint) {
      super(context);
      this.cx = cx;
      this.cy = cy;
      this.radius = radius;
      this.tint = tint;
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      tintPaint.setColor(0x33FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
      canvas.drawColor(0xB3000000);
      canvas.drawCircle(cx, cy, radius, clearPaint);
      if (tint) {
        canvas.drawCircle(cx, cy, radius, tintPaint);
      }
    }
  }
}
