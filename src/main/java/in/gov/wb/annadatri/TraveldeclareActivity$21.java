/*
 * POST request that sends a prepared JSON body and turns error responses into UI feedback. The
 * caller supplies the URL, the body text and both listeners. On an error, parseNetworkError posts
 * runnables that hide the progress view and then show either the server's "msg" or a generic
 * alert. getParams builds a map of form values, reading trimmed text from the activity's text
 * fields and its string fields as they are.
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

final class TraveldeclareActivity$21 extends StringRequest {
    /**
     * The prepared body text; getBody sends exactly these characters.
     */
    final String body;
    final TraveldeclareActivity activity;

    /**
     * s is the target URL and ss the body text; listener and errorListener receive the outcome.
     */
    TraveldeclareActivity$21(TraveldeclareActivity activity, String s, Response.Listener listener, Response.ErrorListener errorListener, String ss) {
        // This four-argument StringRequest constructor takes the POST method, the URL, the success
        // listener and the error listener.
        super(Request.Method.POST, s, listener, errorListener);
        this.activity = activity;
        body = ss;
    }

    // Turns the server's error body into the error message and shows its "msg" to the user.
    @Override
    public final VolleyError parseNetworkError(VolleyError response) {
        // Only errors that carry response bytes are rewritten. Timeouts and errors with no body
        // keep their original error, hide the progress view and show the generic alert.
        final JSONObject object;
        if (response.networkResponse != null && response.networkResponse.data != null) {
            // The replacement error's message is the raw body text, decoded with the platform
            // default charset; it carries no networkResponse, so the error listener sees only that
            // text.
            response = new VolleyError(new String(response.networkResponse.data));
            // Volley calls this method off the main thread, so each UI change is posted with
            // runOnUiThread; tasks run in the order they are posted, so the progress view hides
            // before any alert.
            activity.runOnUiThread(new TraveldeclareActivity$21$1(this));
            try {
                // For example, a body {"msg":"Invalid"} parses here and the next runnable alerts
                // "Invalid"; a plain-text or HTML body throws instead and leads to the generic
                // alert.
                object = new JSONObject(response.getMessage().toString());
                activity.runOnUiThread(new TraveldeclareActivity$21$2(this, object));
            } catch (JSONException jsonexception) {
                activity.runOnUiThread(new TraveldeclareActivity$21$3(this));
                jsonexception.printStackTrace();
            }
        } else {
            activity.runOnUiThread(new TraveldeclareActivity$21$1(this));
            activity.runOnUiThread(new TraveldeclareActivity$21$3(this));
        }
        
        // Volley delivers this returned error to the error listener given at construction.
        return response;
     }

    @Override
    public final Map<String, String> getHeaders() {
      HashMap<String, String> headers = new HashMap();
      headers.put("Content-Type", "application/json");
      return headers;
    }

    @Override
    public final Map<String, String> getParams() {
        // Keys are the field names the request uses; each value is read when the method runs, so
        // it reflects the form at that moment.
        Map<String, String> params = new HashMap<String, String>();
        params.put("grant_type", "password");
        AppUtils.getDeviceImei(activity);
        // The mobile number is the value stored in preferences under f_username.
        params.put("mobileno",  PreferenceUtil.getString2(activity, "f_username"));

        // String fields are passed untrimmed, and HashMap keeps a value even if it is null.
        params.put("visit_arrivefrom",  activity.visitArriveFrom);
        params.put("visit_country",  activity.visitCountry);
        params.put("visit_state",  activity.visitState);
        params.put("visit_district",  activity.visitDistrict.getText().toString().trim());
        params.put("visit_vill",  activity.visitVillage.getText().toString().trim());

        params.put("visit_address",  activity.visitAddress.getText().toString().trim());
        params.put("visit_pincode",  activity.visitPincode.getText().toString().trim());
        params.put("visit_passport",  activity.visitPassport.getText().toString().trim());
        params.put("visit_departure_date",  activity.visitDepartureDate.getText().toString().trim());
        params.put("visit_transmode",  activity.visitTransMode);

        params.put("visit_vehicleno", activity.visitVehicleNo.getText().toString().trim());
        params.put("visit_dest_district",  activity.visitDestDistrict);

        params.put("visit_dest_address",  activity.visitDestAddress.getText().toString().trim());
        params.put("visit_dest_pincode",  activity.visitDestPincode.getText().toString().trim());
        params.put("visit_arrivaldate",  activity.visitArrivalDate.getText().toString().trim());

        params.put("visit_fever",  activity.visitFever);
        params.put("visit_cough", activity.visitCough);

        params.put("visit_breathing",  activity.visitBreathing);
        params.put("visit_covid_contact", activity.visitCovidContact);
        // Three numbered trip blocks follow, each with the same six keys and the suffix 1 to 3; an
        // empty text field gives an empty string.
        params.put("trans_fromdate1",  activity.transFromDate1.getText().toString().trim());
        params.put("trans_todate1",  activity.transToDate1.getText().toString().trim());
        params.put("trans_place1",  activity.transPlace1.getText().toString().trim());
        params.put("trans_mode1",  activity.transMode1);

        params.put("trans_vehicleno1",  activity.transVehicleNo1.getText().toString().trim());
        params.put("trans_duration1",  activity.transDuration1.getText().toString().trim());

        params.put("trans_fromdate2",  activity.transFromDate2.getText().toString().trim());
        params.put("trans_todate2",  activity.transToDate2.getText().toString().trim());
        params.put("trans_place2",  activity.transPlace2.getText().toString().trim());
        params.put("trans_mode2",  activity.transMode2);
        params.put("trans_vehicleno2",  activity.transVehicleNo2.getText().toString().trim());
        params.put("trans_duration2",  activity.transDuration2.getText().toString().trim());

        params.put("trans_fromdate3",  activity.transFromDate3.getText().toString().trim());
        params.put("trans_todate3",  activity.transToDate3.getText().toString().trim());

        params.put("trans_place3",  activity.transPlace3.getText().toString().trim());
        params.put("trans_mode3",  activity.transMode3);
        params.put("trans_vehicleno3",  activity.transVehicleNo3.getText().toString().trim());
        params.put("trans_duration3", activity.transDuration3.getText().toString().trim());


        return params;
   }

    @Override
    public final byte[] getBody() {
        // The text is encoded with the platform default charset.
        return body.getBytes();
    }

    @Override
    public final String getBodyContentType() {
        // Declares the body as JSON; Volley uses this value as the request's content type.
        return "application/json";
    }
    }
