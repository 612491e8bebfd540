/*
 * When a BottomSheetDialog appears, finds its sheet frame and installs a state callback. It then
 * sets the peek height to the measured height of the given view and reports the starting state to
 * a MainPage host. The callback cancels the owner's bottom sheet on state 5 and answers state 1 by
 * setting state 3.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import app.draritra.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import lanmevia.mb32.MainPage;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SheetShowListener implements DialogInterface.OnShowListener {
	public final ImportYoutubeDialog owner;
	public final View view;
	
	public SheetShowListener(ImportYoutubeDialog owner, View view) {
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// The dialog must be a BottomSheetDialog holding the design_bottom_sheet frame, or the
		// cast or BottomSheetBehavior.from fails.
		FrameLayout refView = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
		final BottomSheetBehavior behavior = BottomSheetBehavior.from(refView);
		BottomSheetBehavior.BottomSheetCallback callback = new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				if(newState == 5) {
					owner.bottomSheet.cancel();
				}
				if(newState == 1) {
					behavior.setState(3);
				}
			}
			
			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
			
			}
		};
		// Replaces any earlier callback of the sheet.
		behavior.setBottomSheetCallback(callback);
		behavior.setPeekHeight(view.getHeight());
		Context context = owner.context;
		if(context instanceof MainPage) {
			((MainPage) context).onBottomSheetShown(behavior.getState());
		}
	}
}
