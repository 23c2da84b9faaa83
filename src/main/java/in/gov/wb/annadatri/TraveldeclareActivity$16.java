package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Click handler that shows a DatePickerDialog with the listener passed to its constructor,
 * starting on the activity's shared calendar date. Every date callback writes that calendar, so
 * the dialog opens on the date most recently picked anywhere.
 */
final class TraveldeclareActivity$16 implements android.view.View.OnClickListener {
    final DatePickerDialog.OnDateSetListener listener;
    final TraveldeclareActivity activity;

    TraveldeclareActivity$16(
            TraveldeclareActivity activity, DatePickerDialog.OnDateSetListener ondatesetlistener) {
        this.activity = activity;
        listener = ondatesetlistener;
    }

    @Override
    public final void onClick(View view) {
        new DatePickerDialog(activity.context, listener, activity.calendar
                .get(Calendar.YEAR), activity.calendar.get(Calendar.MONTH), activity.calendar
                .get(Calendar.DAY_OF_MONTH)).show();
    }
}
