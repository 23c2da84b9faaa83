/*
 * Success callback for the declaration request that parses the response text as JSON and, only if
 * parsing succeeds, posts TraveldeclareActivity$19$1 to the UI thread.
 */
package in.gov.wb.annadatri;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class TraveldeclareActivity$19
        implements Response.Listener<String> {
    final TraveldeclareActivity activity;

    TraveldeclareActivity$19(TraveldeclareActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        JSONObject jsonobject;
        try {
            jsonobject = new JSONObject(response);
            activity.runOnUiThread(new TraveldeclareActivity$19$1(this, jsonobject));
        } catch (JSONException jsonexception) {
            // When the body is not valid JSON, nothing is posted, so the progress view stays
            // visible.
            jsonexception.printStackTrace();
        }
    }
}
