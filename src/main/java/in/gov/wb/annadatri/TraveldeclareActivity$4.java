package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Stores the picked date in the shared calendar and shows it in the first leg's from-date field.
 */
final class TraveldeclareActivity$4 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$4(TraveldeclareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH; MONTH 0 is
        // January.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Example: year 2020, month 6 and day 1 show as "01/07/2020".
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transFromDate1.setText(dateFormat.format(activity.calendar.getTime()));
    }
}
