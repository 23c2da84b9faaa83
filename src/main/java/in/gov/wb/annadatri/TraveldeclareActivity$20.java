package in.gov.wb.annadatri;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error callback for the declaration request; it only logs, and the request's parseNetworkError
 * changes the UI.
 */
final class TraveldeclareActivity$20
        implements Response.ErrorListener {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$20(TraveldeclareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyerror) {
        // String.valueOf turns a null message into "null" rather than failing.
        Log.d("err----", String.valueOf(volleyerror.getMessage()));
    }
}
