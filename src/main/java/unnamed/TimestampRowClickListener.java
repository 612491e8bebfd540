package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * The "add timestamp" row of the local player's comment field: a tap anywhere on the row
 * toggles its check box.
 */
public class TimestampRowClickListener implements View.OnClickListener {
    public final LocalPlayerPanel panel;
    public final CheckBox checkBox;

    public TimestampRowClickListener(LocalPlayerPanel panel, CheckBox checkBox) {
        this.panel = panel;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        checkBox.toggle();
    }
}
