/*
 * Supplies the cells of one calendar month for a grid. Positions from getFirstDayOffset() through
 * getLastPosition() become day numbers starting at 1, and the rest are hidden, disabled cells.
 * getItem turns a position into that day's time in milliseconds, built on a calendar from month.b.
 * getView reuses or inflates a cell, writes its number and accessibility description, then styles
 * it from DayStyles. The styling checks, in order, constraints.e.u, the values from
 * dateSelector.x(), and equality with today.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.Month;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthAdapter extends BaseAdapter {

    public static final int maxWeekOfMonth = CalendarDates.newUtcCalendar().getMaximum(Calendar.WEEK_OF_MONTH);

    public final Month month;
    public final DateSelector<?> dateSelector;
    public final CalendarConstraints constraints;

    public DayStyles itemStyles;

    public MonthAdapter(Month month, DateSelector<?> dateSelector, CalendarConstraints constraints) {
        this.month = month;
        this.dateSelector = dateSelector;
        this.constraints = constraints;
    }

    @Override
    public int getCount() {
        // For example, an offset of 3 and a month.g of 30 give 33 positions, the last being 32.
        return month.g + getFirstDayOffset();
    }

    @Override
    public Long getItem(int position) {
        // Positions outside the day range return null, and getView uses that null to skip all
        // date-based styling.
        if (position < month.f() || position > getLastPosition()) {
            return null;
        }
        // For example, with an offset of 3, position 3 gives day 1 and position 10 gives day 8.
        int day = position - month.f() + 1;
        Calendar calendar = CalendarDates.copyCalendar(month.b);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTimeInMillis();
    }

    @Override
    public long getItemId(int position) {
        return position / month.f;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public int getFirstDayOffset() {
        return month.f();
    }

    public int getLastPosition() {
        return getFirstDayOffset() + month.g - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // DayStyles is built on the first getView, because it needs the Context that only the
        // parent view provides here.
        if (itemStyles == null) {
            itemStyles = new DayStyles(context);
        }
        TextView dayTextView = (TextView) convertView;

        // A recycled cell is reused as it is; both branches below reset its visibility and enabled
        // state, so a previous position's state is not carried over.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            dayTextView = (TextView) inflater.inflate(MaterialLayouts.mtrl_calendar_day, parent, false);
        }

        int offsetPosition = position - getFirstDayOffset();
        if (offsetPosition < 0 || offsetPosition >= month.g) {
            dayTextView.setVisibility(View.GONE);
            dayTextView.setEnabled(false);
        } else {
            final int day = offsetPosition + 1;
            dayTextView.setTag(month);

            dayTextView.setText(String.valueOf(day));

            final Calendar dayCalendar = CalendarDates.copyCalendar(month.b);
            dayCalendar.set(Calendar.DAY_OF_MONTH, day);

            final long fullDate = dayCalendar.getTimeInMillis();
            // The weekday-and-day description is used when month.e equals Month.e().e, and
            // otherwise the year is included; below API 24 both cases use the full date format.
            if (month.e == Month.e().e) {
                final Locale locale = Locale.getDefault();
                final String dayContentDescription = Build.VERSION.SDK_INT >= 24
                    ? CalendarDates.monthWeekdayDayFormat(locale).format(new Date(fullDate))
                    : CalendarDates.fullDateFormat(locale).format(new Date(fullDate));
                dayTextView.setContentDescription(dayContentDescription);
            } else {
                final Locale locale = Locale.getDefault();
                final String dayContentDescription = Build.VERSION.SDK_INT >= 24
                    ? CalendarDates.yearMonthWeekdayDayFormat(locale).format(new Date(fullDate))
                    : CalendarDates.fullDateFormat(locale).format(new Date(fullDate));
                dayTextView.setContentDescription(dayContentDescription);
            }

            dayTextView.setVisibility(View.VISIBLE);
            dayTextView.setEnabled(true);
        }

        Long date = getItem(position);
        if (date == null) {
            return dayTextView;
        }
        // A date rejected by constraints.e.u is disabled and gets the invalid style, which skips
        // the selection and today checks.
        if (!constraints.e.u(date)) {
            dayTextView.setEnabled(false);
            itemStyles.invalidDayStyle.styleItem(dayTextView);
            return dayTextView;
        }
        dayTextView.setEnabled(true);

        // Days are compared after passing both through CalendarDates.canonicalDay. The first match
        // applies the selected style and returns, so a selected day never gets the today style.
        for (long day : dateSelector.x()) {

            if (CalendarDates.canonicalDay(date) == CalendarDates.canonicalDay(day)) {
                itemStyles.selectedDayStyle.styleItem(dayTextView);
                return dayTextView;
            }
        }

        // Today is matched by exact millisecond equality with CalendarDates.todayCalendar(); every
        // other enabled day gets the plain day style.
        if (CalendarDates.todayCalendar().getTimeInMillis() == date) {
            itemStyles.todayStyle.styleItem(dayTextView);
        } else {
            itemStyles.dayStyle.styleItem(dayTextView);
        }
        return dayTextView;
    }
}
