/*
 * Satisfies AdapterView.OnItemSelectedListener while ignoring both a selection and the loss of
 * one, so choosing an item triggers nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public class EmptyItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
