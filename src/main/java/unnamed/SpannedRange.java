/*
 * Holds one span to apply over a text range from start to end, in one of three forms: text with a
 * SpanExtra payload, a ParcelableSpan, or a CharacterStyle; each constructor fills only its own
 * form and leaves the other two null.
 */
package unnamed;

import android.text.ParcelableSpan;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SpannedRange {
    public CharacterStyle characterStyle;
    public int start;
    public int end;
    public String text;
    public SpanExtra payload;
    public ParcelableSpan parcelableSpan;
    /**
     * Kept only by the text and payload constructor; the other two replace it with their given
     * flags.
     */
    public int flags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpannedRange(int start, int end, String text, SpanExtra payload){
        this.start = start;
        this.end = end;
        this.text = text;
        this.payload = payload;
    }

    public SpannedRange(int start, int end, ParcelableSpan parcelableSpan, int flags){
        this.start = start;
        this.end = end;
        this.parcelableSpan = parcelableSpan;
        this.flags = flags;
    }

    public SpannedRange(int start, int end, CharacterStyle characterStyle, int flags){
        this.start = start;
        this.end = end;
        this.characterStyle = characterStyle;
        this.flags = flags;
    }
}
