package unnamed;

import android.view.View;

/**
 * Cancel button of the YouTube import sheet: cancels the sheet (CancelListener ends the import).
 */
public class CancelClickListener2 implements View.OnClickListener {
    public final ImportYoutubeDialog owner;

    public CancelClickListener2(ImportYoutubeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bottomSheet.cancel();
    }
}
