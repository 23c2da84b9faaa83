/*
 * Date callback that writes the picked date into the activity's shared calendar and shows it in
 * visitArrivalDate as dd/MM/yyyy.
 */
package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class TraveldeclareActivity$17 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$17(TraveldeclareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.calendar.set(Calendar.YEAR, year);
        // monthOfYear counts from zero like Calendar.MONTH, so no adjustment is needed; a date in
        // the twelfth month has monthOfYear 11 and shows 12 in the text.
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        activity.visitArrivalDate.setText(dateFormat.format(activity.calendar.getTime()));
    }
}
