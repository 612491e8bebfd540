/*
 * When the toggle is checked, shows the label with the time view's tag formatted as elapsed time
 * and underlined through a clickable span; unchecking hides the label.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public class ElapsedTimeToggleListener implements CompoundButton.OnCheckedChangeListener {

    public final TextView timeView;
    public final TextView label;

    public ElapsedTimeToggleListener(LocalPlayerPanel panel, TextView timeView, TextView label)
    {
        this.timeView = timeView;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The tag must hold an Integer count of seconds; formatElapsedTime turns 125 into
            // "02:05" and 3725 into "1:02:05".
            String t = DateUtils.formatElapsedTime((int)timeView.getTag());
            SpannableString text = new SpannableString(t);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                }

                @Override
                public void onClick(View widget) {
                }
            };
            // The span covers the whole text, and its updateDrawState forces the underline.
            text.setSpan(span, 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label
                    .setText(text);
            label.setVisibility(View.VISIBLE);
        }
        else {
            label.setVisibility(View.GONE);
        }

    }
}
