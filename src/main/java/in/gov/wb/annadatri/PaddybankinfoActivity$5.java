/*
 * Volley error listener that only logs the message; the progress bar and the alert for a failure
 * are already handled in PaddybankinfoActivity$6.parseNetworkError.
 */
package in.gov.wb.annadatri;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PaddybankinfoActivity$5 implements Response.ErrorListener {
    final PaddybankinfoActivity activity;

     PaddybankinfoActivity$5(PaddybankinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("err----", String.valueOf(error.getMessage()));
    }
}
