/*
 * Clickable text span drawn in a fixed color, underlined or not as set at construction. A click on
 * it does nothing.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class UnderlineColorSpan extends ClickableSpan {
    public boolean underline = false;
    public int color;

    public UnderlineColorSpan(boolean underline, int color) {
        this.underline = underline;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(underline);
        ds.setColor(color);
    }

    @Override
    public void onClick(View widget) {

    }

}
