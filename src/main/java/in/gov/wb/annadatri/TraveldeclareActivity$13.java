package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

/**
 * Stores the picked date in the shared calendar and shows it in the third leg's from-date field.
 */
final class TraveldeclareActivity$13 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$13(TraveldeclareActivity TraveldeclareactivityVar) {
        activity = TraveldeclareactivityVar;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH; MONTH 11 is
        // December.
        activity.calendar.set(1, i);
        activity.calendar.set(2, j);
        activity.calendar.set(5, k);
        // The "dd/MM/yyyy" pattern pads the day and month to two digits, so 5 January 2020 shows
        // as "05/01/2020".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transFromDate3.setText(simpledateformat.format(activity.calendar.getTime()));
    }
}
