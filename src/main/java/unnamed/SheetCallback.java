package unnamed;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Keeps a playlist bottom sheet open while it is dragged (it springs back to expanded) and
 * cancels its dialog once it is swiped away.
 */
public class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final Dialog dialog;
    public final BottomSheetBehavior behavior;

    public SheetCallback(AddToPlaylistDialog owner, BottomSheetBehavior behavior) {
        this.dialog = owner.dialog;
        this.behavior = behavior;
    }

    public SheetCallback(EditPlaylistsDialog owner, BottomSheetBehavior behavior) {
        this.dialog = owner.dialog;
        this.behavior = behavior;
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            dialog.cancel();
        } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }
}
