/*
 * POST request for the bank-account check, built by PaddybankinfoActivity.submitBank with the JSON
 * string it prepared. getBody sends that string's bytes, and both getBodyContentType and the
 * Content-Type header mark them as application/json. A success goes to the listener passed in. On
 * failure Volley calls parseNetworkError first, which hides the progress bar and shows either the
 * server's "msg" or a generic alert, then returns the error for the error listener.
 */
package in.gov.wb.annadatri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST StringRequest that sends the prepared JSON string as its body and turns error bodies
 * into alerts.
 */
final class PaddybankinfoActivity$6 extends StringRequest {
    final PaddybankinfoActivity activity;
    final String jsonString;

    PaddybankinfoActivity$6(PaddybankinfoActivity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String jsonString) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
        this.jsonString = jsonString;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError response) {
        if (response.networkResponse == null || response.networkResponse.data == null) {
            // No body, as on a timeout or no connection: the spinner goes and the generic alert shows.
            this.activity.runOnUiThread(new PaddybankinfoActivity$6$1(this));
            this.activity.runOnUiThread(new PaddybankinfoActivity$6$3(this));
            return response;
        }
        // Rewraps the error so its message is the raw body text, decoded with the platform default
        // charset; the returned error carries this text on to the error listener.
        response = new VolleyError(new String(response.networkResponse.data));
        this.activity.runOnUiThread(new PaddybankinfoActivity$6$1(this));
        try {
            // An error body such as {"msg":"Invalid IFSC"} gives an alert reading Invalid IFSC; a
            // body that is not JSON, such as an HTML page, falls through to the generic alert.
            final JSONObject jsonObject = new JSONObject(response.getMessage().toString());
            this.activity.runOnUiThread(new PaddybankinfoActivity$6$2(this, jsonObject));
        } catch (JSONException e) {
            this.activity.runOnUiThread(new PaddybankinfoActivity$6$3(this));
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap();
        params.put("grant_type", "password");
        AppUtils.getDeviceImei(this.activity);
        params.put("mobileno", AppUtils.encryptToBase64(PreferenceUtil.getString2(this.activity, "f_username")));
        params.put("epic_no", "");
        params.put("bankacc_no", this.activity.accountNoField.getText().toString().toUpperCase().trim());
        params.put("ifs_code", this.activity.ifscCode);
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        return this.jsonString.getBytes();
    }
}
