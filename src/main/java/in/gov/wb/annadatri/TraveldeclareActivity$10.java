package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

final class TraveldeclareActivity$10 implements DatePickerDialog.OnDateSetListener {
    /**
     * Stores the picked date in the activity's shared calendar, so every picker opened later
     * starts from this date.
     */
    final TraveldeclareActivity activity;

    TraveldeclareActivity$10(TraveldeclareActivity TraveldeclareactivityVar) {
        activity = TraveldeclareactivityVar;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; the month is zero-based, so
        // March arrives as 2.
        activity.calendar.set(1, i);
        activity.calendar.set(2, j);
        activity.calendar.set(5, k);
        // Example: year 2020, month 2 and day 3 show as "03/03/2020".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transToDate2.setText(simpledateformat.format(activity.calendar
                .getTime()));
    }
}
