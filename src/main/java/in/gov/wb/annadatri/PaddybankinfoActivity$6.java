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
    final PaddybankinfoActivity this$0;
    final String val$jsonString;

    PaddybankinfoActivity$6(PaddybankinfoActivity this$0, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, String str) {
        super(Request.Method.POST, url, listener, errorListener);
        this.this$0 = this$0;
        this.val$jsonString = str;
    }

    @Override
    public VolleyError parseNetworkError(VolleyError response) {
        if (response.networkResponse == null || response.networkResponse.data == null) {
            // No body, as on a timeout or no connection: the spinner goes and the generic alert shows.
            this.this$0.runOnUiThread(new PaddybankinfoActivity$6$1(this));
            this.this$0.runOnUiThread(new PaddybankinfoActivity$6$3(this));
            return response;
        }
        // The body is decoded with the platform default charset and becomes the error message.
        response = new VolleyError(new String(response.networkResponse.data));
        this.this$0.runOnUiThread(new PaddybankinfoActivity$6$1(this));
        try {
            final JSONObject jsonObject = new JSONObject(response.getMessage().toString());
            this.this$0.runOnUiThread(new PaddybankinfoActivity$6$2(this, jsonObject));
        } catch (JSONException e) {
            this.this$0.runOnUiThread(new PaddybankinfoActivity$6$3(this));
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
        AppUtils.getDeviceImei(this.this$0);
        params.put("mobileno", AppUtils.encryptToBase64(PreferenceUtil.getString2(this.this$0, "f_username")));
        params.put("epic_no", "");
        params.put("bankacc_no", this.this$0.accountNoField.getText().toString().toUpperCase().trim());
        params.put("ifs_code", this.this$0.ifscCode);
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public byte[] getBody() {
        // Encoded with the platform default charset.
        return this.val$jsonString.getBytes();
    }
}
