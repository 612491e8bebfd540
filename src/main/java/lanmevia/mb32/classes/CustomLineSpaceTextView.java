/*
 * Text view that forces a fixed line height. setCustomText spans the whole text with
 * LineHeightSpacingSpan, whose chooseHeight rewrites each line's font metrics to match the target
 * height.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomLineSpaceTextView extends AppCompatTextView {

    public CustomLineSpaceTextView(Context context) {
        super(context);
    }

    public CustomLineSpaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineSpaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCustomText(CharSequence text) {
        setCustomText(text, 1.2f);
    }

    /**
     * Null text is ignored and the current text stays. The target height is the text size times
     * spacingMult, truncated, so 40 px text with the default 1.2 gives 48 px.
     */
    public void setCustomText(CharSequence text, float spacingMult) {
        if (text != null) {
            int afterExpansion = (int) (getTextSize() * spacingMult);
            SpannableStringBuilder spannable;
            // A SpannableStringBuilder argument gets the span added in place, which changes the
            // caller's object; other text types are copied first.
            if (text instanceof SpannableStringBuilder) {
                spannable = (SpannableStringBuilder) text;
            } else {
                spannable = new SpannableStringBuilder(text);
            }
            LineHeightSpacingSpan lineHeightSpacingSpan = new CustomLineSpaceTextView.LineHeightSpacingSpan(afterExpansion);
            int len = text.length();
            spannable.setSpan(lineHeightSpacingSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannable);
        }
    }


    public static class LineHeightSpacingSpan implements LineHeightSpan {
        public int lineHeight;

        public LineHeightSpacingSpan(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            int originalLineHeight = fm.descent - fm.ascent;
            if (originalLineHeight > 0) {
                float ratio = (this.lineHeight * 1.0f / originalLineHeight);
                int expand = Math.round(fm.descent * ratio);
                fm.descent = expand;
                fm.ascent = fm.descent - this.lineHeight;
            }
        }
    }
}
