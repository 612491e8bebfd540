/*
 * When the hint animation ends, this hides the fragment's hint view. If the fragment has the TV
 * hint on and the "shouldshowplaytvhint" preference is true, it then builds and shows a one-button
 * dialog from the general dialog layout. The dialog shows its first text line in bold and tints
 * its bottom strip with the theme's action-bar color. It also offers a "don't ask again" checkbox.
 * OK opens TV setup, and the callback passes the checkbox state to DialogUtils.handleTvHintResult.
 * The start, cancel and repeat callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32k.R;

public class HintAnimationListener implements Animator.AnimatorListener {
	public final HintFragment fragment;
	
	public HintAnimationListener(HintFragment hintFragment) {
		fragment = hintFragment;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
	
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// the fragment may no longer be attached when the animation ends
		Context context = fragment.getActivity();
		if (context == null) return;
		
		fragment.hintView.setVisibility(View.GONE);
		// Both the fragment flag and the preference must hold. The preference defaults to true, so
		// the hint keeps appearing until something stores false.
		if (fragment.tvHintEnabled && Preferences.getBoolean(context, "shouldshowplaytvhint", true)) {
			SpannableString ss = new SpannableString(context.getString(R.string.dialog_play_tv_hint));
			
			// Bold covers the text before the first newline, so the string resource must contain
			// one. Without a newline, indexOf gives -1 and setSpan rejects the range.
			final int boldEnd = ss.toString().indexOf('\n');
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			ss.setSpan(boldSpan, 0, boldEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			
			final String positiveButtonText = context.getString(R.string.dialog_ok);
			final Runnable action = () -> DialogUtils.openTvSetup(context);
			final String checkBoxText = context.getString(R.string.dialog_ask_login_dont_ask_again);
        	final ConfirmCallback callback = check -> DialogUtils.handleTvHintResult(context, check);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
			
			View rootView;
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			rootView = layoutInflater.inflate(R.layout.dialog_general, null);
			View layout = rootView.findViewById(R.id.ll_dialog_bottom);
			Drawable background = layout.getBackground();
			int dialogThemeColor = ThemeManager.getActionBarColor(context);
			// The strip's background is recolored through whichever of these three drawable APIs
			// matches its type. Any other drawable type keeps its own color.
			if (background instanceof ShapeDrawable) {
				((ShapeDrawable) background).getPaint().setColor(dialogThemeColor);
			} else if (background instanceof GradientDrawable) {
				((GradientDrawable) background).setColor(dialogThemeColor);
			} else if (background instanceof ColorDrawable) {
				((ColorDrawable) background).setColor(dialogThemeColor);
			}
			// Title and divider are hidden, and so is the content image just below, which leaves
			// only the body text, the button and the checkbox row.
			AnalyticsLogger.setTwoChildVisibilities(rootView,
					R.id.tv_dialog_bottom_sheet_title, View.GONE,
					R.id.divider, View.GONE);
			((TextView) rootView.findViewById(R.id.tv_dialog_bottom_sheet_content)).setText(ss);
			((ImageView) rootView.findViewById(R.id.iv_dialog_bottom_sheet_content)).setVisibility(View.GONE);
			TextView bnBtn = rootView.findViewById(R.id.btn_dialog_yes);
			TextView noBtn = rootView.findViewById(R.id.btn_dialog_no);
			CheckBox cbBottomSheet = rootView.findViewById(R.id.cb_dialog_bottom_sheet);
			TextView tvCheckBoxBottomSheet = rootView.findViewById(R.id.tv_checkbox_dialog_bottom_sheet);
			// store the views for the dialog button setup
			rootView.setTag(R.id.dialog_positive_btn_id, bnBtn);
			rootView.setTag(R.id.dialog_negative_btn_id, noBtn);
			rootView.setTag(R.id.dialog_check_box_id, cbBottomSheet);
			rootView.setTag(R.id.dialog_check_box_text_id, tvCheckBoxBottomSheet);
			// The expandable text view is also kept as a tag on the root, under its own view id as
			// the key.
			View adTag = rootView.findViewById(R.id.tv_dialog_expandable);
			rootView.setTag(R.id.tv_dialog_expandable, adTag);
			if (positiveButtonText == null) {
				bnBtn.setVisibility(View.GONE);
			} else {
				AnalyticsLogger.setUpperCaseText(positiveButtonText, bnBtn, 0.080000006F);
			}
			// Single-button dialog: the negative button is hidden whatever the other settings are.
			noBtn.setVisibility(View.GONE);
			if (checkBoxText != null) {
				// The checkbox's own text is cleared and the label goes in the separate clickable
				// TextView beside it, inside the checkbox row made visible here.
				cbBottomSheet.setText("");
				rootView.findViewById(R.id.ll_checkbox_dialog_bottom_sheet).setVisibility(View.VISIBLE);
				tvCheckBoxBottomSheet.setClickable(true);
				tvCheckBoxBottomSheet.setText(checkBoxText);
				cbBottomSheet.setChecked(true);
				cbBottomSheet.setChecked(false);
			}
			
			dialogBuilder.setView(rootView);
			AlertDialog hintPathDialog = dialogBuilder.create();
			View finalRootView = rootView;
			// Wires the TV-setup action as the positive action, null as the negative action, and
			// the checkbox callback, on the dialog created just above and before it is shown.
			DialogUtils.setupDialogButtons(hintPathDialog, finalRootView, action, null, callback);
			// A transparent window background leaves only the inflated layout's own backgrounds
			// visible around the content.
			hintPathDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			hintPathDialog.show();
		}
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
	
	}
	
	@Override
	public void onAnimationRepeat(Animator animation) {
	
	}
}
