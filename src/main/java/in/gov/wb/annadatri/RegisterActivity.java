/*
 * Collects a 10-digit mobile number, posts it as JSON to the register endpoint, and then opens
 * OtpActivity with the number and the user type. onCreate only reads the user type and finds the
 * views. register, the submit handler, validates the number, checks connectivity and queues a
 * Volley request on the shared queue. On success the reply body is ignored; a failed call that
 * returns a body shows an alert built from that body in parseNetworkError.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen where the user enters a mobile number; it is posted to the register URL, which sends the
 * OTP, and then OtpActivity opens for that number and user type.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText mobileInput;
    ProgressBar progressBar;
    /**
     * Read from the "usertype" extra, defaulting to "trader", and passed on unchanged to
     * OtpActivity.
     */
    String userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // PaddyinfoActivity passes "paddy" and the launcher "trader"; the sign out passes none,
        // which counts as a trader.
        userType = getIntent().getStringExtra("usertype");
        if (userType == null) {
            userType = "trader";
        }

        mobileInput = (EditText) findViewById(R.id.editText_mobile);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_register);
    }

    /**
     * Submit handler: checks the number, then posts it to the register URL and, on success, opens
     * the OTP screen.
     */
    public void register(View view) {
        // trim removes only the outer spaces, so a space inside the number still fails the digit
        // check below.
        final String mobile = mobileInput.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            mobileInput.setError("Mobile number is required!");
            mobileInput.requestFocus();
        } else if (mobile.length() != 10 || !TextUtils.isDigitsOnly(mobile)) {
            mobileInput.setError("Enter a valid 10 digit mobile number!");
            mobileInput.requestFocus();
        } else {
            JSONObject newjson = new JSONObject();
            try {
                newjson.put("mobileno", mobile);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Connectivity is checked only after the number is valid. When offline, a toast
            // appears and no request is made.
            if (AppUtils.isNetworkAvailable(this)) {
                progressBar.setVisibility(View.VISIBLE);

                final String requestBody = newjson.toString();                                                                    // request body
                String postUrl = getResources().getString(R.string.baseurl) + getResources().getString(R.string.registerurl);     // request URL
                RequestQueue queue = VolleySingleton.getInstance(this).requestQueue;     // shared request queue

                StringRequest postRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful response opens the OTP screen, whatever its body says;
                        // mobile is final, so the listener reads the number that was checked
                        // above.
                        progressBar.setVisibility(View.GONE);
                        Intent intent = new Intent(RegisterActivity.this, OtpActivity.class);
                        intent.putExtra("mobileno", mobile);
                        // userType is read from the field when the reply arrives, not when the
                        // request was built.
                        intent.putExtra("usertype", userType);
                        startActivity(intent);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // Only logs. The alert the user sees is raised in parseNetworkError, and
                        // the error it returns is the one logged here.
                        Log.d("err----", String.valueOf(error.getMessage()));
                    }
                }) {
                    // Runs off the UI thread: shows the server's "msg", or a generic alert when
                    // the body is not JSON.
                    @Override
                    public VolleyError parseNetworkError(VolleyError volleyError) {
                        // With no response body, as on a timeout or no connection, the error is
                        // returned unchanged and no alert appears.
                        if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                            VolleyError result = new VolleyError(new String(volleyError.networkResponse.data));
                            try {
                                final JSONObject responsejson = new JSONObject(result.getMessage());
                                // showAlert touches the UI, so it is posted to the main thread. A
                                // JSON body without "msg" falls into the inner catch and shows
                                // nothing.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            AppUtils.showAlert(responsejson.getString("msg"), RegisterActivity.this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        AppUtils.showAlert("Some error occured. Please try again after some time", RegisterActivity.this);
                                    }
                                });
                                e.printStackTrace();
                            }
                            // The replacement error carries the raw body as its message.
                            volleyError = result;
                        }
                        return volleyError;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        // Bytes in the default charset, which is UTF-8 on Android, sent with the
                        // JSON content type above.
                        return requestBody.getBytes();
                    }
                };
                // Each attempt waits up to 5,000,000 ms (about 83 minutes), with Volley's default
                // retry count and backoff.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));          // Time out settings for request
                queue.add(postRequest);              // Add the request to the RequestQueue.
            } else {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
