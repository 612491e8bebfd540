/*
 * Animatable view property that reads and writes a View's state description text.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public class StateDescriptionProperty extends ViewAnimator.Property {

    public StateDescriptionProperty(
            final int index,
            final Class type,
            final int getterId,
            final int setterId) {

        super(
                index,
                type,
                getterId,
                setterId);
    }

    @Override
    public Object getValue(View view) {

        return view.getStateDescription();
    }

    @Override
    public void setValue(View view, Object obj) {

        // Values are cast to CharSequence; a value that is not text throws ClassCastException.
        view.setStateDescription((CharSequence) obj);
    }

    @Override
    public boolean areValuesDifferent(Object obj, Object obj2) {

        // TextUtils.equals compares contents and treats two nulls as equal, so only real text
        // changes count as different.
        return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
    }
}
