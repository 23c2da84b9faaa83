/*
 * Volley success listener for the bank-account request: parses the body as JSON and hands it to
 * PaddybankinfoActivity$4$1 on the UI thread; a body that is not valid JSON is only logged.
 */
package in.gov.wb.annadatri;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class PaddybankinfoActivity$4 implements Response.Listener<String> {
    final PaddybankinfoActivity activity;

     PaddybankinfoActivity$4(PaddybankinfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        final JSONObject object;
        try {
            object = new JSONObject(response);

            this.activity.runOnUiThread(new PaddybankinfoActivity$4$1(this, object));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
