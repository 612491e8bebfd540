/*
 * Flips a DatePickerView between YEAR and DAY on each click; any other mode is left as it is.
 */
package unnamed;

import android.view.View;

public class YearDayToggleListener implements View.OnClickListener {
   public final DatePickerView picker;

   public YearDayToggleListener(DatePickerView picker) {
      this.picker = picker;
   }

   @Override
   public void onClick(View view) {
      if (this.picker.mode == DatePickerView.Mode.YEAR) {
         this.picker.setMode(DatePickerView.Mode.DAY);
      } else {
         if (this.picker.mode == DatePickerView.Mode.DAY) {
            this.picker.setMode(DatePickerView.Mode.YEAR);
         }
      }
   }
}
