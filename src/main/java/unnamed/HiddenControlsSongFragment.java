/*
 * Song list fragment that hides the settings and multi-function buttons after every parent UI
 * update, and marks each song row to hide its button before the parent shows the rows.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.fragments.SongFragment;

public class HiddenControlsSongFragment extends SongFragment {
    @Override
    public void updateUi() {
        super.updateUi();

        settingsButton.setVisibility(View.GONE);
        multiFunctionButton.setVisibility(View.GONE);
    }

    @Override
    public void showItems(ArrayList<ContainerItem> data) {
        for (ContainerItem item : data) {
            if (item instanceof SongRowItem) {
                ((SongRowItem) item).hideButton = true;
            }
        }
        super.showItems(data);
    }
}
