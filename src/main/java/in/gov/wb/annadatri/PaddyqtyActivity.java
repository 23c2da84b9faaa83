/*
 * Lets a registered farmer enter a quantity of paddy to sell, within the limit left after what has
 * already been sold. The entry can then be posted as a sale or passed on to mobile validation.
 * onCreate reads the farmer's details from the launching intent and the overall limit from
 * preferences, then subtracts the sold quantity to get remainingLimit. proceedMobilUpdt and
 * submitreq both check the entered quantity against remainingLimit. changeMobile and
 * cancelMobileUpdt show and hide the mobile-update controls. submitreq posts the sale as JSON
 * through the shared Volley queue, opens ThankActivity when the status is 1 and otherwise shows
 * the server's message.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaddyqtyActivity extends AppCompatActivity {

    EditText qtyInput,mobileInput;
    ProgressBar progressBar;
    TextView limitText,bankLabel,mobileLabel;
    /**
     * Farmer details copied from the launching intent in onCreate and passed on unchanged, both to
     * the next screen and in the sale request.
     */
    String cpcName,gpName,village,pincode,bankAccNo,mobile,aadhaarNo,blockName;
    String cpcNo,voterId,registered;
    String totalQty;
    String soldMessage;
    /**
     * Amounts in quintals. remainingLimit is set once in onCreate and is the upper bound for every
     * quantity check on this screen.
     */
    double saleLimit,soldQty,remainingLimit;
    Button changeMobileButton,cancelMobileButton,updateMobileButton,confirmMobileButton;


    /**
     * Hides the mobile-update panel (bank label, mobile label and field, confirm and update
     * buttons) and shows the change and cancel buttons again, undoing changeMobile.
     */
    public void cancelMobileUpdt(View view){
        changeMobileButton.setVisibility(View.VISIBLE);
        cancelMobileButton.setVisibility(View.VISIBLE);
        confirmMobileButton.setVisibility(View.GONE);
        updateMobileButton.setVisibility(View.GONE);
        bankLabel.setVisibility(View.GONE);
        mobileInput.setVisibility(View.GONE);
        mobileLabel.setVisibility(View.GONE);
    }

    /**
     * Opens the mobile-update panel by setting each view to the opposite visibility from
     * cancelMobileUpdt, so the two calls toggle the same set of views back and forth.
     */
    public void changeMobile(View view){
        changeMobileButton.setVisibility(View.GONE);
        cancelMobileButton.setVisibility(View.GONE);
        confirmMobileButton.setVisibility(View.VISIBLE);
        updateMobileButton.setVisibility(View.VISIBLE);
        bankLabel.setVisibility(View.VISIBLE);
        mobileInput.setVisibility(View.VISIBLE);
        mobileLabel.setVisibility(View.VISIBLE);
    }

    public void proceedMobilUpdt(View view){
        // An empty field is refused before parsing, so Double.parseDouble below never sees an
        // empty string.
        if (TextUtils.isEmpty(qtyInput.getText())) {
            qtyInput.setError("This field is required!");
            qtyInput.requestFocus();
            return;
        }
        // The check is strict, so a quantity equal to the remaining limit is accepted. A field that
        // holds no number, such as a lone ".", is refused.
        if(!AppUtils.isNumber(qtyInput.getText().toString().trim())){
            qtyInput.setError("Invalid quantity!");
            qtyInput.requestFocus();
            return;
        }
        // Example: with remainingLimit 30, an entry of 30 passes and 30.5 is refused with the
        // limit shown in the error.
        if(Double.parseDouble(qtyInput.getText().toString().trim())>remainingLimit){
            qtyInput.setError("You cannot sell more than "+remainingLimit+" Qtl of Paddy. Please enter equal to or less than "+remainingLimit+" Qtl.");
            qtyInput.requestFocus();
            return;
        }

        // Hands the checked quantity to MobilevalidateActivity as totalqty. Fields this screen
        // does not hold are sent as empty strings, and registered is always "Yes".
        Intent i = new Intent(PaddyqtyActivity.this, MobilevalidateActivity.class);
        i.putExtra("cpcName",cpcName);
        i.putExtra("cpcno",cpcNo);
        i.putExtra("cpcVoter",voterId);
        i.putExtra("str_dist","");
        i.putExtra("str_subdiv","");
        i.putExtra("str_blocktype", "");
        i.putExtra("str_block", blockName);
        i.putExtra("str_gp", gpName);
        i.putExtra("str_police", "");
        i.putExtra("str_krishok","");
        i.putExtra("vill", village);
        i.putExtra("pincode", pincode);
        i.putExtra("fathername", "");
        i.putExtra("relation", "");
        // The display name reuses cpcName, the same value sent under the cpcName key.
        i.putExtra("name", cpcName);
        i.putExtra("land_khatian", "");
        i.putExtra("land_mouza", "");
        i.putExtra("land_daagno", "");
        i.putExtra("land_area", "");
        i.putExtra("totalqty",qtyInput.getText().toString().trim());
        i.putExtra("bank_acno",bankAccNo);
        i.putExtra("bank_name","");
        i.putExtra("bank_ifsc","");
        i.putExtra("bank_branch", "");
        i.putExtra("registered", "Yes");
        i.putExtra("str_caste", "");
        i.putExtra("str_mobile", mobile);
        i.putExtra("str_aadhaar", aadhaarNo);
        startActivity(i);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddyqty);


        Intent i = getIntent();
        cpcName=i.getStringExtra("cpcName");
        cpcNo=i.getStringExtra("cpcno");
        voterId=i.getStringExtra("cpcVoter");
        registered=i.getStringExtra("registered");
        totalQty=i.getStringExtra("totalqty");
        mobile =i.getStringExtra("str_mobile");
        bankAccNo =i.getStringExtra("str_bankaccno");
        gpName =i.getStringExtra("str_gp");
        village =i.getStringExtra("vill");
        pincode =i.getStringExtra("pincode");
        aadhaarNo =i.getStringExtra("str_aadhaar");
        blockName =i.getStringExtra("str_block");

        // Both parses throw if the stored limit or the totalqty extra is missing or not numeric.
        // Example: a limit of 45 with 15 already sold leaves remainingLimit at 30.
        saleLimit=Double.parseDouble( PreferenceUtil.getString2(this, "v_salelimit"));
        soldQty=Double.parseDouble(totalQty);
        remainingLimit=saleLimit-soldQty;
        progressBar=findViewById(R.id.progressBar17);

        bankLabel=findViewById(R.id.textView220);
        mobileLabel=findViewById(R.id.textView221);
        limitText=findViewById(R.id.textView216);
        mobileInput=findViewById(R.id.editText114);
        qtyInput=findViewById(R.id.editText113);
        changeMobileButton=findViewById(R.id.button37);
        cancelMobileButton=findViewById(R.id.button36);
        updateMobileButton=findViewById(R.id.button38);
        confirmMobileButton=findViewById(R.id.button39);

        // Expects str_mobile to be present. With no number on file, only the update button is
        // offered; otherwise only the change button.
        if(mobile.isEmpty()){
            changeMobileButton.setVisibility(View.GONE);
            updateMobileButton.setVisibility(View.VISIBLE);

        }else{
            changeMobileButton.setVisibility(View.VISIBLE);
            updateMobileButton.setVisibility(View.GONE);

        }


        // The sold amount is mentioned only when something has already been sold. Both messages
        // give the remaining limit in English and Bengali.
        if (soldQty>0) {
            soldMessage = "You already sold "+soldQty+" Qtls of Paddy. You can sale maximum of "+remainingLimit+" Qtls. "+"(আপনি ইতিমধ্যে "+soldQty+" কুইন্টাল চাল বিক্রি করেছেন। আপনি সর্বোচ্চ "+remainingLimit+" কুইন্টাল চাল বিক্রি করতে পারেন)";
            limitText.setText(soldMessage);
        } else {
            limitText.setText("You can sale maximum of "+remainingLimit+" Qtls. (আপনি সর্বোচ্চ "+remainingLimit+" কুইন্টাল চাল বিক্রি করতে পারেন)");
        }

        // Hides the last five characters: 123456789012 shows as 1234567XXXXX. The account number
        // must be at least five characters long or substring throws.
        bankLabel.setText("Validate Your Bank A/C No. "+bankAccNo.substring(0,bankAccNo.length()-5)+"XXXXX. (আপনার ব্যাংক একাউন্ট নম্বরটির বৈধতা যাচাই করুন)");

    }

    public void submitreq(View view){
        if (TextUtils.isEmpty(qtyInput.getText())) {
            qtyInput.setError("This field is required!");
            qtyInput.requestFocus();
            return;
        }
        // Repeats the same checks as proceedMobilUpdt before any network work starts.
        if(!AppUtils.isNumber(qtyInput.getText().toString().trim())){
            qtyInput.setError("Invalid quantity!");
            qtyInput.requestFocus();
            return;
        }
        if(Double.parseDouble(qtyInput.getText().toString().trim())>remainingLimit){
            qtyInput.setError("You cannot sell more than "+remainingLimit+" Qtl of Paddy. Please enter equal to or less than "+remainingLimit+" Qtl.");
            qtyInput.requestFocus();
            return;
        }
        // The progress bar is shown before the network check, so that early-return path must hide
        // it again.
        progressBar.setVisibility(View.VISIBLE);

        if (!AppUtils.isNetworkAvailable(this))
        {
            Toast.makeText(this,getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The JSON body is what the server receives, because getBody below returns it directly.
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("loginid", PreferenceUtil.getString2(this, "f_username"));
            jsonBody.put("farmer_regno",cpcNo);
            jsonBody.put("gp_name",gpName);
            jsonBody.put("vill",village);
            // Sends the newly entered quantity, not the already-sold total read in onCreate.
            jsonBody.put("qty",qtyInput.getText().toString().trim());
            jsonBody.put("farmer_mobile",mobile);
            jsonBody.put("epic_no",voterId);
            jsonBody.put("aadhaar_no", aadhaarNo);
            } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonBody.toString();
        RequestQueue requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

        // The endpoint is the base address resource joined with the sale path resource.
        String url = getResources().getString(R.string.nicbase) + getResources().getString(R.string.nicsaleregisteredurl);
        StringRequest stringRequest =new StringRequest(com.android.volley.Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject mainObject=new JSONObject(response);
                    // Wraps the UI work in runOnUiThread so the alert, the activity start and the
                    // progress bar change run on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String status=mainObject.getString("status");
                                String msg=mainObject.getString("msg");
                                // Status is compared as the string "1"; any other value shows the
                                // server's msg instead.
                                if(status.equals("1")){
                                    Intent i = new Intent(PaddyqtyActivity.this,ThankActivity.class);
                                    i.putExtra("reg_no", mainObject.getString("reg_no"));
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // setFlags replaces the flags added on the line above, so the
                                    // effective flags are NEW_TASK and CLEAR_TASK. These drop the
                                    // back stack, so Back cannot return to this form after a sale.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(i);
                                }else{
                                    AppUtils.showAlert(msg,PaddyqtyActivity.this);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Runs after success, after a failure alert, and after a missing key
                            // alike, so the spinner is hidden in each of those cases.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // onErrorResponse runs after parseNetworkError, so any server-body alert has
                // already been queued by then.
                progressBar.setVisibility(View.GONE);

               // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
               if(error.getClass()!=VolleyError.class){
                   AppUtils.showAlert(error.getMessage(),PaddyqtyActivity.this);
               }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody()  {
                return requestBody.getBytes();
            }
            // Shows the "msg" from the server's error response body
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // parseNetworkError runs on a Volley worker thread, which is why every view change
                // and alert here is posted with runOnUiThread. When the server sent a body, the
                // error is replaced by a plain VolleyError whose message is that body text. That
                // plain class is how onErrorResponse tells this case apart.
                if( volleyError.networkResponse != null && volleyError.networkResponse.data != null ){
                    volleyError = new VolleyError( new String( volleyError.networkResponse.data ) );
                    try {
                        // If the body is JSON, its msg field is shown; if that field is absent, a
                        // generic retry message is shown instead.
                        final JSONObject object = new JSONObject(volleyError.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressBar.setVisibility(View.GONE);
                                try {
                                    AppUtils.showAlert(object.getString("msg"), PaddyqtyActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showAlert("Please try again later!", PaddyqtyActivity.this);

                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON gets its own generic message, so the user still
                        // sees an alert.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time",PaddyqtyActivity.this);
                            }
                        });

                    }
                }

                // Returns the replacement error when a body existed. Otherwise it returns the
                // original error, such as a timeout subclass, whose message onErrorResponse then
                // shows.
                return volleyError;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Declares the JSON content type in the headers as well as through
                // getBodyContentType.
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("loginid",PreferenceUtil.getString2(PaddyqtyActivity.this,"f_username"));
                params.put("farmer_regno",cpcNo);
                params.put("gp_name",gpName);
                params.put("vill",village);
                params.put("qty",totalQty);
                params.put("farmer_mobile",mobile);
                params.put("aadhaar_no", aadhaarNo);
                return params;
            }
        };
        // The first argument is the initial timeout in milliseconds; the retry count and backoff
        // multiplier stay at Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the shared queue starts it, and results come back through the
        // listener and error listener defined above.
        requestQueue.add(stringRequest);
    }
}
