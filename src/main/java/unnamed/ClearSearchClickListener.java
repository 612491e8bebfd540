package unnamed;

import android.view.View;

/**
 * The clear button of the offline songs search: empties the field, which shows all songs again.
 */
public class ClearSearchClickListener implements View.OnClickListener {
    public final OfflineMusicFragment.OfflinePagerAdapter holder;

    public ClearSearchClickListener(OfflineMusicFragment.OfflinePagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.searchField.setText("");
    }
}
