/*
 * Date callback that stores the picked year, month and day in the activity's shared calendar and
 * shows that date in transToDate2 as dd/MM/yyyy.
 */
package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class TraveldeclareActivity$10 implements DatePickerDialog.OnDateSetListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$10(TraveldeclareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.calendar.set(Calendar.YEAR, year);
        // monthOfYear counts from zero, as Calendar.MONTH does, so it is stored unchanged; picking
        // the third month gives 03 in the text.
        activity.calendar.set(Calendar.MONTH, monthOfYear);
        activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        activity.transToDate2.setText(dateFormat.format(activity.calendar
                .getTime()));
    }
}
