package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

/**
 * Stores the picked date in the shared calendar and shows it in the third leg's to-date field.
 */
final class TraveldeclareActivity$15 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$15(TraveldeclareActivity TraveldeclareactivityVar) {
        activity = TraveldeclareactivityVar;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, matching what
        // DatePickerDialog passes.
        activity.calendar.set(1, i);
        activity.calendar.set(2, j);
        activity.calendar.set(5, k);
        // Example: year 2020, month 0 and day 9 show as "09/01/2020".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transToDate3.setText(simpledateformat.format(activity.calendar.getTime()));
    }
}
