/*
 * Lets a user set a new password for the mobile number passed in the "mobile" intent extra.
 * savepass, bound to a view click, checks the two fields and then posts a JSON body with mobileno
 * and password. Any reply that parses as JSON opens UpdateprofileActivity with the same mobile and
 * finishes this screen. Failures are reported from parseNetworkError on the request, while the
 * error listener only logs.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordActivity extends AppCompatActivity {
    EditText passwordField;
    EditText confirmPasswordField;
    /**
     * Read once in onCreate; it must be non-null, because savepass calls trim() on it before
     * sending.
     */
    String mobile;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        mobile = getIntent().getStringExtra("mobile");
        passwordField = (EditText) findViewById(R.id.editText8);
        confirmPasswordField = (EditText) findViewById(R.id.editText10);
        progressBar = (ProgressBar) findViewById(R.id.progressBar4);
    }

    /**
     * Checks stop at the first problem, so each tap shows an error on one field only, in the order
     * empty password, empty confirmation, mismatch.
     */
    public void savepass(View v) {
        if (TextUtils.isEmpty(passwordField.getText())) {
            passwordField.setError("New Password is required!");
        } else if (TextUtils.isEmpty(confirmPasswordField.getText())) {
            confirmPasswordField.setError("Please confirm the password!");
        } else if (!confirmPasswordField.getText().toString().equals(passwordField.getText().toString())) {
            confirmPasswordField.setError("Password not matching!");
        } else {

            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("mobileno", mobile.trim());
                jsonParams.put("password", passwordField.getText().toString().trim());
                // The body is built before this check, but with no network nothing is sent and the
                // progress bar is never shown.
                if (!AppUtils.isNetworkAvailable(PasswordActivity.this)) {
                    Toast.makeText(PasswordActivity.this, getResources().getString(R.string.txt_no_internet),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // Fixed here, so edits to the fields after the tap do not change what is sent.
                final String requestBody = jsonParams.toString();

                RequestQueue requestQueue = VolleySingleton.getInstance(PasswordActivity.this).requestQueue;

                String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.passwordurl);
                Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply's content is never read, so any valid JSON counts as
                            // success; a reply that is not JSON only prints a trace, which leaves
                            // the progress bar visible.
                            JSONObject jsonObject = new JSONObject(response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent dashIntent = new Intent(PasswordActivity.this, UpdateprofileActivity.class);
                                    dashIntent.putExtra("mobile",mobile);
                                    // Adds NEW_TASK and CLEAR_TOP; finish() then removes this
                                    // screen, so back does not return to it.
                                    dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(dashIntent);
                                    finish();
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only logs the error here; the progress bar and the alert are handled in
                        // parseNetworkError(VolleyError) on the request, which runs first.
                        Log.d("err----", String.valueOf(error.getMessage()));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json");

                        return params;
                    }

                    // shows the server's "msg" from the error response body
                    @Override
                    public VolleyError parseNetworkError(VolleyError response) {
                        if (response.networkResponse == null || response.networkResponse.data == null) {
                            // No body, as on a timeout or no connection.
                            PasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert("Some error occured. Please try again after some time", PasswordActivity.this);
                                }
                            });
                            return response;
                        }
                        // The body bytes are decoded with the platform default charset into the
                        // error's message.
                        VolleyError result = new VolleyError(new String(response.networkResponse.data));
                        // The bar is hidden for every error that has a body, before the body is
                        // parsed.
                        PasswordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        try {
                            // A JSON body without "msg" only prints a trace, so no alert is shown;
                            // a body that is not JSON gets the generic alert.
                            final JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                            PasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        AppUtils.showAlert(jsonObject.getString("msg"), PasswordActivity.this);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            PasswordActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    AppUtils.showAlert("Some error occured. Please try again after some time", PasswordActivity.this);
                                }
                            });
                            e.printStackTrace();
                        }
                        // Volley then passes this error to onErrorResponse, which logs its
                        // message, the raw body.
                        return result;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // These form parameters are not what gets sent, because getBody() overrides the
                        // body with the JSON string.
                        params.put("grant_type", "password");
                        AppUtils.getDeviceImei(PasswordActivity.this);
                        params.put("mobileno", mobile.trim());
                        params.put("password", passwordField.getText().toString().trim());
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        // Encoded with the platform default charset; every retry sends the same
                        // bytes.
                        return requestBody.getBytes();
                    }
                };
                // The initial timeout is 5,000,000 ms, about 83 minutes, used with Volley's
                // default retry count and backoff multiplier.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                requestQueue.add(stringRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
