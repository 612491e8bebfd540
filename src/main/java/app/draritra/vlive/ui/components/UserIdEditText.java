/*
 * Edit text that keeps cursor and span positions inside its current text. Each overridden internal
 * setter clamps the start and end to the text length before passing them to Selection or setSpan.
 */
package app.draritra.vlive.ui.components;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class UserIdEditText extends AppCompatEditText {

    public UserIdEditText(@NonNull Context context) {
        super(context);
    }

    public UserIdEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserIdEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCursorPosition_internal(int start, int stop)
    {
        // With text of length 5, a request for 3 to 9 selects 3 to 5 and a start of 8 becomes 5.
        int max = getText().length();
        Selection.setSelection(getText(), Math.min(start, max), Math.min(stop, max));
    }

    @Override
    public void setSpan_internal(Object span, int start, int end, int flags)
    {
        int max = getText().length();
        // Both start and end are clamped to the current length.
        getText().setSpan(span, Math.min(start, max), Math.min(end, max), flags);
    }
}
