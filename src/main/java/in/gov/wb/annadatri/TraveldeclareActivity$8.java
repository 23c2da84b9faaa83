package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

/**
 * Stores the picked date in the shared calendar and shows it in the second leg's from-date field.
 */
final class TraveldeclareActivity$8 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$8(TraveldeclareActivity TraveldeclareactivityVar) {
        activity = TraveldeclareactivityVar;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, the same order
        // the picker delivers them.
        activity.calendar.set(1, i);
        activity.calendar.set(2, j);
        activity.calendar.set(5, k);
        // Example: year 2020, month 1 and day 29 show as "29/02/2020".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transFromDate2.setText(simpledateformat.format(activity.calendar.getTime()));
    }
}
