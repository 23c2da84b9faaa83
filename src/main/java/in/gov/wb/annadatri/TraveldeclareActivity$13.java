/*
 * Date callback that writes the picked date into the activity's shared calendar and shows it in
 * transFromDate3 as dd/MM/yyyy.
 */
package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class TraveldeclareActivity$13 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$13(TraveldeclareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The pattern pads the day and month to two digits and gives a four-digit year; a new
        // formatter with the default locale is made on each call.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transFromDate3.setText(dateFormat.format(activity.calendar.getTime()));
    }
}
