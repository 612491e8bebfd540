/*
 * Forwards touches from a view to a spinner's drop-down. The popup it reports is the callback
 * supplied at construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

public class SpinnerPopupItem extends PopupForwardingListener {
   public final AppCompatSpinner spinner;
   public final AppCompatSpinner.d popupCallback;

   public SpinnerPopupItem(AppCompatSpinner _spinner, View _what, AppCompatSpinner.d _popupCallback) {
      super(_what);
      this.spinner = _spinner;
      this.popupCallback = _popupCallback;
   }

   @Override
   public ListPopup getPopupCallback() {
      return this.popupCallback;
   }

   @Override
   @SuppressLint("SyntheticAccessor")
   public boolean showDropdown() {
      // Calls b() on the spinner only when a() on its internal popup returns false, and returns
      // true in both cases.
      if (!this.spinner.getInternalPopup().a()) {
         this.spinner.b();
      }

      return true;
   }
}
