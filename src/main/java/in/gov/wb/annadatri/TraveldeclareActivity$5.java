package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.view.View;

/**
 * Opens a date picker that reports to the listener it was given.
 */
final class TraveldeclareActivity$5 implements android.view.View.OnClickListener {
    final DatePickerDialog.OnDateSetListener listener;
    final TraveldeclareActivity activity;

    TraveldeclareActivity$5(
            TraveldeclareActivity TraveldeclareactivityVar, DatePickerDialog.OnDateSetListener ondatesetlistener) {
        activity = TraveldeclareactivityVar;
        listener = ondatesetlistener;
    }

    @Override
    public final void onClick(View view) {
        // The dialog starts from the shared calendar, so it shows the date picked most recently in
        // any picker rather than this field's own value.
        new DatePickerDialog(activity.context, listener, activity.calendar
                .get(1), activity.calendar.get(2), activity.calendar
                .get(5)).show();
    }
}
