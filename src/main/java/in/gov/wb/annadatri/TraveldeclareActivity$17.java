package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;

/**
 * Stores the picked date in the shared calendar and writes it to the arrival-date field that the
 * request sends.
 */
final class TraveldeclareActivity$17 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$17(TraveldeclareActivity TraveldeclareactivityVar) {
        activity = TraveldeclareactivityVar;
    }

    @Override
    public final void onDateSet(DatePicker datepicker, int i, int j, int k) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH; the picker
        // passes the month the same zero-based way.
        activity.calendar.set(1, i);
        activity.calendar.set(2, j);
        activity.calendar.set(5, k);
        // Example: year 2020, month 3 and day 15 show as "15/04/2020".
        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        activity.visitArrivalDate.setText(simpledateformat.format(activity.calendar.getTime()));
    }
}
