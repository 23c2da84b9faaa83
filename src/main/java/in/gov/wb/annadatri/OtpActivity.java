/*
 * Handles the OTP screen: the mobile number and user type arrive as intent extras, validate posts
 * the typed OTP with that number, and a JSON reply sends the user on to a screen chosen by user
 * type. createJson2 asks the server to send a new OTP and, on success, restarts a 180 s lock on
 * the resend button: a CountDownTimer shows the seconds left and a Handler callback enables the
 * button again. onCreate starts that lock, each successful resend replaces it, and onDestroy
 * cancels it. Both requests go through the shared Volley queue, show a spinner while pending, and
 * turn an HTTP error body into an alert.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity{
    /**
     * Holds the OTP the user types; validate reads and trims it when it builds the JSON body.
     */
    EditText otpInput;
    Button resendButton;
    /**
     * Both are filled in onCreate from the launching intent's "mobileno" and "usertype" extras and
     * stay null when those extras are absent; mobile goes into every request and userType picks
     * the screen that follows a verified OTP.
     */
    String mobile, userType;
    ProgressBar progressBar;
    /**
     * handler and timer together make the resend lock: the timer only rewrites the button text,
     * and the handler's delayed callback is what enables the button. They are replaced together in
     * the resend reply, and onDestroy cancels both.
     */
    Handler handler;
    CountDownTimer timer;

    /**
     * Asks the server to send a fresh OTP by posting {"mobileno": mobile} to baseurl plus
     * registerurl. A successful reply restarts the resend lock; an HTTP error reaches
     * parseNetworkError, which shows an alert.
     */
    public void createJson2(View view) {
        JSONObject newjson = new JSONObject();
        try {
            newjson.put("mobileno", mobile);

            // Without a network no request is built: only a toast is shown and the spinner stays
            // hidden.
            if (AppUtils.isNetworkAvailable(this)) {
                progressBar.setVisibility(View.VISIBLE);

                final String requestBody = newjson.toString();                                                                    // request body
                // The URL is the two string resources joined with no separator, so any slash
                // between them must already be in one of the resources.
                String postUrl = getResources().getString(R.string.baseurl) + getResources().getString(R.string.registerurl);     // request URL
                RequestQueue queue = VolleySingleton.getInstance(OtpActivity.this).requestQueue;     // shared request queue

                Request postRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is parsed only to check that it is JSON; none of its
                            // fields are read. A non-JSON body throws before the UI block is
                            // posted, so the lock isn't restarted and the spinner stays visible.
                            JSONObject responsejson = new JSONObject(response);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    resendButton.setEnabled(false);
                                    // The earlier lock's timer and callback are cancelled first.
                                    timer.cancel();
                                    handler.removeCallbacksAndMessages(null);
                                    // 180000 ms with a 1000 ms tick gives a 180 s countdown;
                                    // onTick truncates by integer division, so 179999 ms left
                                    // shows "Resend : 179".
                                    timer = new CountDownTimer(180000, 1000) { // adjust the milli seconds here
                                        public void onTick(long millisUntilFinished) {
                                            resendButton.setText("Resend : " + millisUntilFinished / 1000);
                                        }

                                        public void onFinish() {
                                            resendButton.setText("Resend OTP");
                                        }
                                    }.start();
                                    // The button is re-enabled here, not in onFinish, so this
                                    // delay must match the timer length.
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            resendButton.setEnabled(true);
                                            resendButton.setText("Resend OTP");
                                        }
                                    }, 180000);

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
                        // Receives the error that parseNetworkError returned; String.valueOf turns
                        // a null message into the text "null" for the log.
                        Log.d("err----", String.valueOf(error.getMessage()));
                    }
                }) {
                    // This hook runs off the UI thread, so every view change inside it is posted
                    // with runOnUiThread. It hides the spinner and shows the server's "msg", or a
                    // generic alert when there is none.
                    @Override
                    public VolleyError parseNetworkError(VolleyError response) {
                        // A response that has a body is wrapped in a new VolleyError whose message
                        // is that body, decoded with the platform default charset.
                        if (response.networkResponse != null && response.networkResponse.data != null) {
                            VolleyError result = new VolleyError(new String(response.networkResponse.data));
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            });
                            try {
                                // The body is expected to be a JSON object with a "msg" string. A
                                // non-JSON body gets the generic alert instead; a JSON body
                                // without "msg" makes getString throw inside the posted block,
                                // which is only printed, so no alert appears.
                                final JSONObject responsejson = new JSONObject(result.getMessage().toString());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            AppUtils.showAlert(responsejson.getString("msg"), OtpActivity.this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        AppUtils.showAlert("Some error occured. Please try again after some time", OtpActivity.this);
                                    }
                                });
                                e.printStackTrace();
                            }
                            // Returning the body-carrying error means onErrorResponse logs the
                            // server's body text rather than the original error's message.
                            response = result;
                        } else {
                            // No body, as on a timeout or no connection.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert("Some error occured. Please try again after some time", OtpActivity.this);
                                }
                            });
                        }
                        return response;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // The JSON content type is declared both as this header and by
                        // getBodyContentType below.
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("grant_type", "password");
                        AppUtils.getDeviceImei(OtpActivity.this);
                        params.put("mobileno", AppUtils.encryptToBase64(mobile));
                        return params;
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        // Sends the JSON built before the request, encoded by getBytes() with the
                        // platform default charset.
                        return requestBody.getBytes();
                    }
                };
                // The initial timeout is 5,000,000 ms, about 83 minutes, so a silent server keeps
                // the spinner up that long before Volley's default retry and then the error path
                // run.
                postRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));          // Time out settings for request
                queue.add(postRequest);              // Add the request to the RequestQueue.
            } else {
                Toast.makeText(OtpActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        Intent mainIntent = getIntent();
        mobile = mainIntent.getStringExtra("mobileno");
        userType = mainIntent.getStringExtra("usertype");

        otpInput = (EditText) findViewById(R.id.editText4);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        resendButton = (Button) findViewById(R.id.button7);
        handler = new Handler();
        // The lock starts as soon as the screen opens, using the same 180 s timer and delayed
        // re-enable that a successful resend installs.
        resendButton.setEnabled(false);
        timer = new CountDownTimer(180000, 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {
                resendButton.setText("Resend : " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                resendButton.setText("Resend OTP");
            }
        }.start();
        // The delay equals the timer length, so the button becomes enabled at about the moment
        // onFinish resets its text.
        handler.postDelayed(new Runnable() {
            public void run() {
                resendButton.setEnabled(true);
                resendButton.setText("Resend OTP");
            }
        }, 180000);
    }

    /** The resend lock's timer and callback end with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate sets timer and handler before the screen can be destroyed, so both are non-null
        // here; cancelling keeps a pending tick or callback from touching the views of a destroyed
        // screen.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Checks the typed OTP by posting {"mobileno", "otp"} to baseurl plus otpvalidateurl. Any
     * successful reply that parses as JSON counts as verified: the user is stored in preferences
     * and the next screen replaces this task.
     */
    public void validate(View view) {
        // TextUtils.isEmpty catches only an empty field; spaces alone pass this check and are
        // trimmed to an empty "otp" below.
        if (TextUtils.isEmpty(otpInput.getText())) {
            otpInput.setError("OTP is required!");
        } else {
            JSONObject newjson = new JSONObject();
            try {
                // trim() needs mobile to be non-null, so this path requires the "mobileno" extra
                // to have been passed.
                newjson.put("mobileno", mobile.trim());
                newjson.put("otp", otpInput.getText().toString().trim());

                if (AppUtils.isNetworkAvailable(this)) {
                    progressBar.setVisibility(View.VISIBLE);

                    final String requestBody = newjson.toString();                                                                    // request body
                    String postUrl = getResources().getString(R.string.baseurl) + getResources().getString(R.string.otpvalidateurl);     // request URL
                    RequestQueue queue = VolleySingleton.getInstance(OtpActivity.this).requestQueue;     // shared request queue

                    Request postRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Parsed only to confirm the body is JSON; a non-JSON body is
                                // printed and leaves the spinner showing with no navigation.
                                final JSONObject responsejson = new JSONObject(response);
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The stored name is the untrimmed mobile, while the
                                        // request sent a trimmed copy; the sale limit is written
                                        // as the fixed string "45".
                                        PreferenceUtil.putString2(OtpActivity.this, "f_username", mobile);
                                        PreferenceUtil.putString2(OtpActivity.this, "f_usertype", userType);
                                        PreferenceUtil.putString2(OtpActivity.this, "v_salelimit", "45");
                                        Intent intent;
                                        // The match is exact and case-sensitive: only "paddy" goes
                                        // to MainActivity with sourcePage "Register", and every
                                        // other value goes to TraderprofileActivity. A null
                                        // userType throws here.
                                        if(userType.equals("paddy")) {
                                            intent = new Intent(OtpActivity.this, MainActivity.class);
                                            intent.putExtra("mobile", mobile);
                                            intent.putExtra("sourcePage", "Register");
                                        } else {
                                            intent = new Intent(OtpActivity.this, TraderprofileActivity.class);
                                            intent.putExtra("mobile", mobile);
                                        }
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // setFlags overwrites the flags added on the line above,
                                        // so the intent starts with NEW_TASK and CLEAR_TASK only,
                                        // which clears this screen and everything before it from
                                        // the back stack.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        // finish() only schedules the close, so the spinner line
                                        // after it still runs.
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
                            Log.d("err----", String.valueOf(error.getMessage()));
                        }
                    }) {
                        @Override
                        public VolleyError parseNetworkError(VolleyError response) {
                            if (response.networkResponse != null && response.networkResponse.data != null) {
                                VolleyError result = new VolleyError(new String(response.networkResponse.data));
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                                try {
                                    final JSONObject responsejson = new JSONObject(result.getMessage().toString());
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                AppUtils.showAlert(responsejson.getString("msg"), OtpActivity.this);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            AppUtils.showAlert("Some error occured. Please try again after some time", OtpActivity.this);
                                        }
                                    });
                                    e.printStackTrace();
                                }
                                // The returned error carries the server body as its message, which
                                // the error listener above logs.
                                response = result;
                            } else {
                                // No body, as on a timeout or no connection.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        AppUtils.showAlert("Some error occured. Please try again after some time", OtpActivity.this);
                                    }
                                });
                            }
                            return response;
                        }

                        @Override
                        public java.util.Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json");
                            return headers;
                        }

                        @Override
                        public Map<String, String> getParams() {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("grant_type", "password");
                            AppUtils.getDeviceImei(OtpActivity.this);
                            params.put("mobileno", AppUtils.encryptToBase64(mobile));
                            params.put("otp", otpInput.getText().toString().trim());
                            return params;
                        }

                        @Override
                        public String getBodyContentType() {
                            return "application/json";
                        }

                        @Override
                        public byte[] getBody() {
                            return requestBody.getBytes();
                        }
                    };
                    // Same 5,000,000 ms timeout and default retry settings as the resend request.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));          // Time out settings for request
                    queue.add(postRequest);              // Add the request to the RequestQueue.
                } else {
                    Toast.makeText(OtpActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
