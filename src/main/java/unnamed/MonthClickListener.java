/*
 * Handles a tap on a month cell. It builds a Month from the cell's stored position and field d of
 * the calendar's current month. It clamps that month between the constraint bounds b and c, makes
 * it current and switches the selector to DAY.
 */
package unnamed;

import android.view.View;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.Month;

public class MonthClickListener implements View.OnClickListener {
    public final int monthPosition;
    public final YearGridAdapter owner;

    public MonthClickListener(YearGridAdapter adapter, int i) {
        this.owner = adapter;
        this.monthPosition = i;
    }

    @Override
    public void onClick(View view) {
        Month month = Month.b(this.monthPosition, this.owner.calendar.currentMonth.d);
        CalendarConstraints calendarConstraints = this.owner.calendar.calendarConstraints;
        // Keep the chosen month inside the allowed range
        if (month.compareTo(calendarConstraints.b) < 0) {
            // Months comparing earlier than b become b, later than c become c; equal ones are
            // kept.
            month = calendarConstraints.b;
        } else if (month.compareTo(calendarConstraints.c) > 0) {
            month = calendarConstraints.c;
        }
        this.owner.calendar.setCurrentMonth(month);
        this.owner.calendar.setSelector(CalendarPicker.CalendarSelector.DAY);
    }
}
