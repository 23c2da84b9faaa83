/*
 * Collects the details of a farmer's paddy sale from the launching Intent, sends an OTP to a
 * mobile number the user enters, and posts the sale to one of two server endpoints once the typed
 * OTP matches. onCreate reads every extra and the last GPS fix into fields. getOtp validates the
 * number and calls requestOtp, whose response fills the otp field. submitPaddy depends on that
 * earlier call, because it checks the typed code against otp and the mobile field against mobileNo
 * before building and posting the JSON body. The navigation drawer opens other screens from here.
 */
package in.gov.wb.annadatri;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen with a navigation drawer; its fields carry sale data between onCreate and submitPaddy,
 * and the OTP state between getOtp and submitPaddy.
 */
public class MobilevalidateActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  /**
   * Endpoint chosen in submitPaddy by the cpcNo length branch; it is set just before the request
   * is built.
   */
  String submitUrl;
  ProgressBar progressBar;
  /**
   * Trimmed number the OTP was last requested for; set in getOtp before the request goes out, so
   * it changes even if that request fails.
   */
  String mobileNo;
  /**
   * Code read from the OTP response; it stays null until a response arrives, and
   * String.equals(null) is false, so submitPaddy rejects every code until then.
   */
  String otp;
  /**
   * Value of the str_cpc extra, reduced in onCreate to the text after the first hyphen.
   */
  String cpcCode;
  EditText mobileInput, otpInput;
  /**
   * Sale, land, address and bank values copied from Intent extras in onCreate; any extra the
   * caller did not supply stays null.
   */
  String cpcName,cpcNo,epicNo,khatian,mouza,dagNo,landArea,totalQty;
  String district,subdivision,blockType,block,gramPanchayat,policeStation,krishakBandhu;
  String village,fatherName,relation,bankAccNo,bankName,ifscCode,latitudeText,longitudeText;
  String bankBranch,pincode,caste,saleDate,aadhaarNo,ownerType;
  LocationManager locationManager;
  /**
   * Filled only when onCreate finds a last-known GPS fix; otherwise both stay 0.0 and the text
   * forms stay null.
   */
  double gpsLatitude,gpsLongitude;



  /**
   * Posts params as a JSON body to the OTP endpoint and stores the returned code in otp; the
   * progress bar is shown here and hidden by the success callback or by parseNetworkError.
   */
  private void requestOtp(final JSONObject params) {
    // Without a connection nothing is sent and otp keeps its previous value.
    if (!AppUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, getResources().getString(R.string.txt_no_internet),
          Toast.LENGTH_SHORT
      ).show();
      return;
    }

    progressBar.setVisibility(View.VISIBLE);
    final String jsonRequest = params.toString();

    RequestQueue queue;
    // Shared Volley queue from the singleton, so requests outlive this method call.
    queue = VolleySingleton.getInstance(this).requestQueue;

    // URL is the base-URL string resource followed by the OTP path resource.
    String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.farmermobileotpurl);

    // Parses the body as JSON, then reads the otp key and hides the progress bar on the UI thread;
    // if the body is not JSON, only a stack trace is printed.
    Response.Listener<String> myReqSuccessListener = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        JSONObject responseJSONObject = null;

        try {
          responseJSONObject = new JSONObject(response);

          final JSONObject json = responseJSONObject;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {

              try {
                // A response without an otp key leaves the previous value in place, so a code from
                // an earlier request would still be accepted.
                otp = json.getString("otp");

              } catch (JSONException e) {
                e.printStackTrace();
              }

              progressBar.setVisibility(View.GONE);

            }
          });

        } catch (JSONException e) {
          e.printStackTrace();
        }


      }
    };


    // Only logs the message; the progress bar and any alert are handled in parseNetworkError
    // before this runs.
    Response.ErrorListener myErrorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        Log.d("err----","" + error.getMessage());
      }
    };

    // StringRequest subclass so that a raw JSON string is sent as the body and the reply arrives
    // as a plain string.
    StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, myReqSuccessListener,myErrorListener) {

      // Request headers
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/json");
        return headers;
      }


      // Content type of the request body
      @Override
      public String getBodyContentType() {
        return "application/json";
      }

      // JSON request body
      @Override
      public byte[] getBody()  {
        // Encodes with the platform default charset, which is UTF-8 on Android.
        return jsonRequest.getBytes();
      }


      /**
       * Replaces the error with one carrying the server's response body and
       * shows the message from that body.
       */
      @Override
      public VolleyError parseNetworkError(VolleyError response) {

        // Volley calls this off the main thread, so each view change here is posted with
        // runOnUiThread.
        VolleyError retval = response;
        // When the server sent a body, its text becomes the message of a plain VolleyError;
        // otherwise the original error is returned unchanged.
        if (response.networkResponse != null && response.networkResponse.data != null) {
          String deserializedNetworkResponse = new String(response.networkResponse.data);
          VolleyError parsedError = new VolleyError(deserializedNetworkResponse);
          // Hides the progress bar before parsing, so it disappears even when the body is not
          // JSON.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.GONE);


            }
          });

          try {
            // A JSON body with a msg key shows that message; a non-JSON body only prints a stack
            // trace and shows no alert.
            final JSONObject json = new JSONObject(parsedError.getMessage());
            runOnUiThread(new Runnable() {
              @Override
              public void run() {

                try {
                  AppUtils.showAlert(json.getString("msg"),MobilevalidateActivity.this);
                  return;
                } catch (JSONException e) {
                  e.printStackTrace();
                }

              }
            });

          } catch (JSONException e) {

            runOnUiThread(new Runnable() {
              @Override
              public void run() {

              }
            });


            e.printStackTrace();
          }

          // The caller's error listener receives this plain VolleyError, whose message is the raw
          // response body.
          retval = parsedError;
        } else {
          // No response body, as with a timeout or lost connection, so a generic alert is shown.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.GONE);
              AppUtils.showAlert("Some error occured. Please try again after some time",MobilevalidateActivity.this);
            }
          });
        }
        return retval;
      }

      @Override
      public Map<String, String> getParams() {
        // Form map with grant_type and the trimmed mobile number; Volley's default getBody would
        // encode it, but getBody is overridden above to send the JSON string.
        Map<String, String> params = new HashMap<>();
        params.put("grant_type","password");

        AppUtils.getDeviceImei(MobilevalidateActivity.this);

        params.put("mobileno", mobileInput.getText().toString().trim());

        return params;
      }



    };

    // DefaultRetryPolicy takes milliseconds, so the initial timeout is 5,000,000 ms (about 83
    // minutes), with Volley's default retry count and backoff multiplier.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



    queue.add(jsonObjectRequest);
  }


  /**
   * Click handler for the OTP button; it shows the first validation error on its field and sends
   * nothing when the input fails.
   */
  public void getOtp(View v) {

    EditText errorControl = null;
    String errorMcg = null;
    if(TextUtils.isEmpty(mobileInput.getText())) {
      errorControl = mobileInput;
      errorMcg = "This field is required!";
    }

    else {
      // Length is checked on the untrimmed text, so "98765" (5 characters) fails, while padding
      // spaces count toward the 10 before the value is trimmed below.
      if (mobileInput.getText().toString().length() < 10) {
        errorControl = mobileInput;
        errorMcg = "Invalid mobile no!";


      }
    }
    if (errorControl != null) {
      errorControl.setError(errorMcg);
      errorControl.requestFocus();
      return;
    }

    // Recorded before sending so that submitPaddy can detect an edit to the number after the OTP
    // was requested.
    mobileNo = mobileInput.getText().toString().trim();
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("mobileno",mobileInput.getText().toString().trim());
      requestOtp(jsonBody);
    } catch (JSONException e) {
      e.printStackTrace();
    }


  }

  /**
   * Inflates the layout, wires the toolbar and drawer toggle, looks up the inputs, then copies all
   * sale data from the Intent and reads a GPS fix if one is available.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mobilevalidate);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar9);
    setSupportActionBar(toolbar);


    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout9);
    android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
        this, drawer, toolbar);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = null;
    navigationView = (NavigationView) findViewById(R.id.nav_view);

    navigationView.setNavigationItemSelectedListener(this);

    mobileInput = (EditText) findViewById(R.id.editText77);
    otpInput = (EditText) findViewById(R.id.editText78);
    progressBar = (ProgressBar) findViewById(R.id.progressBar13);
    // Every extra is read as a String; the keys must match the ones the launching screen used.
    Intent i = this.getIntent();

    cpcName = i.getStringExtra("cpcName");
    cpcNo = i.getStringExtra("cpcno");
    epicNo = i.getStringExtra("cpcVoter");

    district = i.getStringExtra("str_dist");
    subdivision = i.getStringExtra("str_subdiv");
    blockType = i.getStringExtra("str_blocktype");
    block = i.getStringExtra("str_block");
    gramPanchayat = i.getStringExtra("str_gp");
    policeStation = i.getStringExtra("str_police");
    krishakBandhu = i.getStringExtra("str_krishok");
    village = i.getStringExtra("vill");
    pincode = i.getStringExtra("pincode");
    fatherName = i.getStringExtra("fathername");
    relation = i.getStringExtra("relation");
    khatian = i.getStringExtra("land_khatian");
    mouza = i.getStringExtra("land_mouza");
    dagNo = i.getStringExtra("land_daagno");
    landArea = i.getStringExtra("land_area");
    totalQty = i.getStringExtra("totalqty");
    bankAccNo = i.getStringExtra("bank_acno");
    bankName = i.getStringExtra("bank_name");
    ifscCode = i.getStringExtra("bank_ifsc");
    bankBranch = i.getStringExtra("bank_branch");
    caste = i.getStringExtra("str_caste");
    cpcCode = i.getStringExtra("str_cpc");
    saleDate = i.getStringExtra("str_saledate");
    aadhaarNo = i.getStringExtra("str_aadhaar");
    ownerType = i.getStringExtra("str_ownertype");

    // A registered farmer's sale comes without a centre (str_cpc).
    if (cpcCode != null) {
      // Keeps the trimmed text after the first hyphen, so "Centre - 123" gives "123"; a value with
      // no hyphen makes cpcTemp[1] throw ArrayIndexOutOfBoundsException.
      String cpcTemp[] = cpcCode.split("-");
      cpcCode = cpcTemp[1].trim();
    }
    // Starts empty rather than null, so the comparison in submitPaddy can always call equals on
    // it.
    mobileNo = "";

    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    // Reads only the cached GPS fix and registers no updates; if GPS is off, no fix was cached, or
    // neither location permission is granted, the coordinates stay unset.
    if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      if(ActivityCompat.checkSelfPermission(MobilevalidateActivity.this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
          ActivityCompat.checkSelfPermission(MobilevalidateActivity.this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
          gpsLatitude = location.getLatitude();
          gpsLongitude = location.getLongitude();
          latitudeText = String.valueOf(gpsLatitude);
          longitudeText = String.valueOf(gpsLongitude);
        }
      }
    }



  }

  /**
   * Returns true without inflating a menu resource.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /**
   * The settings item is consumed with no action; other items go to the default handling.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Opens the screen for the chosen drawer item, then closes the drawer; unknown item ids only
   * close it, and every selection is reported as handled.
   */
  @Override public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    if (id == R.id.nav_gallery) {
      Intent i = new Intent(this,TraderprofileActivity.class);
      startActivity(i);
    } else if (id == R.id.nav_home) {
      Intent i = new Intent(this,MainActivity.class);
      i.putExtra("sourcePage","lists");
      // These flags are replaced by the setFlags call on the next line, so only CLEAR_TASK and
      // NEW_TASK remain and the existing task is cleared before MainActivity starts.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
      i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(i);
      finish();
    } else if (id == R.id.nav_paddylist) {
      Intent i = new Intent(this,PaddyrequestsActivity.class);
      startActivity(i);

    } else if (id == R.id.nav_manage2) {
      Intent i = new Intent(this,PaddyHelpActivity.class);
      startActivity(i);

    } else if (id == R.id.nav_manage3) {
      Intent i = new Intent(this,FaqActivity.class);
      startActivity(i);

    }
    // The drawer is looked up again because onCreate keeps no reference to it.
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout9);
    drawer.closeDrawer(Gravity.START);
    return true;
  }


  /**
   * Click handler for the submit button; it validates in order (empty OTP, OTP mismatch, mobile
   * edited since the request), then posts the sale JSON.
   */
  public void submitPaddy(View v) {

    EditText errorControl = null;
    String errorMcg = null;
    if(TextUtils.isEmpty(otpInput.getText())) {
      errorControl = otpInput;
      errorMcg = "This field is required!";

    } else {
      // If the OTP was requested for 9876543210 and the field now reads 9876543211, the code check
      // passes but the mobile check fails with "Invalid Mobile!".
      if (!otpInput.getText().toString().trim().equals(otp)) {
        errorControl = otpInput;
        errorMcg = "Invalid otp!";

      } else if(!mobileNo.equals(mobileInput.getText().toString().trim())) {
                    errorControl = mobileInput;
                    errorMcg = "Invalid Mobile!";

                }
    }
    if (errorControl != null) {
      errorControl.setError(errorMcg);
      errorControl.requestFocus();
      return;
    }


    // The progress bar is shown before the network check, so that path hides it again before
    // returning.
    progressBar.setVisibility(View.VISIBLE);

    if (!AppUtils.isNetworkAvailable(this)) {
      Toast.makeText(this, getResources().getString(R.string.txt_no_internet),
          Toast.LENGTH_SHORT
      ).show();
      progressBar.setVisibility(View.GONE);
      return;
    }

    JSONObject jsonBody = new JSONObject();
    // Length picks the payload: more than 10 characters goes to the nicsaleregisteredurl branch,
    // 10 or fewer to the nicsavenewurl branch.
    int cpnLen = cpcNo.length();

    try {
      // A short payload identifying the sale by cpcNo as farmer_regno, with location, quantity and
      // identity fields.
      if (cpnLen > 10) {
        jsonBody.put("loginid", PreferenceUtil.getString2(this,"f_username"));
        jsonBody.put("mobileno", PreferenceUtil.getString2(this,"f_username"));
        jsonBody.put("farmer_regno", cpcNo);
        jsonBody.put("gp_name", gramPanchayat);
        jsonBody.put("vill",village);
        jsonBody.put("qty", totalQty);
        jsonBody.put("farmer_mobile",mobileNo);
        jsonBody.put("epic_no",epicNo);
        jsonBody.put("sale_date",saleDate);
        jsonBody.put("aadhaar_no",aadhaarNo);
        jsonBody.put("land_ownertype",ownerType);

        // Each branch assigns submitUrl itself, so the URL always matches the payload just built.
        submitUrl = getResources().getString(R.string.nicbase) + getResources().getString(R.string.nicsaleregisteredurl);


      }
      else
      {
        // An empty khatian sends only the mouza value; otherwise, for example, mouza A, khatian 12
        // and dag 7 become "mouza A, khatian 12, dag no 7".
        String landDesc = "";
        if (khatian.isEmpty())
        {
          landDesc = mouza;
        }
        else
        {
          String desc = "mouza ";
          String sep = ", ";
          desc = desc+mouza+sep + "khatian " +khatian+sep+"dag no "+dagNo;
          landDesc = desc;
        }

        // The saved f_username preference is sent under three keys as the submitting account,
        // separate from the farmer's own mobile.
        jsonBody.put("mobile_no", PreferenceUtil.getString2(this,"f_username"));
        jsonBody.put("mobileno", PreferenceUtil.getString2(this,"f_username"));
        jsonBody.put("loginid", PreferenceUtil.getString2(this,"f_username"));
        jsonBody.put("name", cpcName);
        jsonBody.put("caste", caste);
        jsonBody.put("epic_no", epicNo);
        jsonBody.put("father_mother_spouse_name", fatherName);
        jsonBody.put("relation_with_farmer", relation);
        jsonBody.put("district_name", district);
        jsonBody.put("block_name", block);
        jsonBody.put("gp_name", gramPanchayat);
        jsonBody.put("vill",village);
        jsonBody.put("postal_pin",pincode);
        jsonBody.put("krishak_bandhu_registered", krishakBandhu);
        jsonBody.put("land_desc", landDesc);
        jsonBody.put("land_area_hectare", landArea);
        jsonBody.put("paddy_intend_to_sell", totalQty);
        jsonBody.put("bankacc_no", bankAccNo);
        jsonBody.put("ifs_code", ifscCode);
        // Same value as mobileNo, because the validation above requires the field to equal it.
        jsonBody.put("farmer_mobile",mobileInput.getText().toString().trim());
        jsonBody.put("pc_code",cpcCode);
        jsonBody.put("sale_date",saleDate);
        jsonBody.put("aadhaar_no",aadhaarNo);
        jsonBody.put("land_ownertype",ownerType);

        submitUrl = getResources().getString(R.string.nicbase) + getResources().getString(R.string.nicsavenewurl);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    final String jsonRequest = jsonBody.toString();

    RequestQueue queue;
    queue = VolleySingleton.getInstance(this).requestQueue;

    String url = submitUrl ;

    // On the UI thread, reads status, msg and reg_no; status "1" opens the thank-you screen, and
    // any other status shows msg as an alert.
    Response.Listener<String> myReqSuccessListener = new Response.Listener<String>() {
      @Override
      public void onResponse(String response) {
        JSONObject responseJSONObject = null;

        try {
          responseJSONObject = new JSONObject(response);

          final JSONObject json = responseJSONObject;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {


              try {
                // All three keys must be present; a missing one throws before any screen change,
                // and only the progress bar is hidden.
                String status = json.getString("status");
                String msg = json.getString("msg");
                String reg_no = json.getString("reg_no");

                if (status.equals("1"))
                {


                  // Passes reg_no on and clears the task (setFlags leaves CLEAR_TASK and
                  // NEW_TASK), so Back cannot return to this form.
                  Intent i = new Intent(MobilevalidateActivity.this, ThankActivity.class);
                  i.putExtra("reg_no",reg_no);
                  i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(i);
                  finish();

                } else {
                  AppUtils.showAlert(msg,MobilevalidateActivity.this);
                }


              } catch (JSONException e) {
                e.printStackTrace();
              }

              // Runs after either outcome and after a JSON error, so the spinner never stays after
              // a parsed response.
              progressBar.setVisibility(View.GONE);



            }
          });

        } catch (JSONException e) {
          e.printStackTrace();
        }


      }
    };

    Response.ErrorListener myErrorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {

        // Hidden here as well because errors without a response body do not pass through the UI
        // code in parseNetworkError.
        progressBar.setVisibility(View.GONE);
        // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
        if (error.getClass() != VolleyError.class) {
          AppUtils.showAlert(error.getMessage(),MobilevalidateActivity.this);
        }


      }
    };

    // Same request shape as in requestOtp, but with this method's success handling and body.
    StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, url, myReqSuccessListener,myErrorListener) {

      // Request headers
      @Override
      public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type","application/json");
        return headers;
      }


      // Content type of the request body
      @Override
      public String getBodyContentType() {
        return "application/json";
      }

      // JSON request body
      @Override
      public byte[] getBody()  {
        return jsonRequest.getBytes();
      }


      /**
       * Replaces the error with one carrying the server's response body and
       * shows the message from that body.
       */
      @Override
      public VolleyError parseNetworkError(VolleyError response) {

        VolleyError retval = response;
        // When a body is present, a non-JSON one gets a generic alert; a JSON one without msg gets
        // "Please try again later!".
        if (response.networkResponse != null && response.networkResponse.data != null) {
          String deserializedNetworkResponse = new String(response.networkResponse.data);
          // The class check in the error listener depends on this being a plain VolleyError and
          // not a subclass.
          VolleyError parsedError = new VolleyError(deserializedNetworkResponse);
          try {
            final JSONObject json = new JSONObject(parsedError.getMessage());
            runOnUiThread(new Runnable() {
              @Override
              public void run() {

                progressBar.setVisibility(View.GONE);
                try {
                  AppUtils.showAlert(json.getString("msg"),MobilevalidateActivity.this);
                  return;
                } catch (JSONException e) {
                  e.printStackTrace();
                  AppUtils.showAlert("Please try again later!",MobilevalidateActivity.this);

                }

              }
            });

          } catch (JSONException e) {
            // A body that is not JSON still hides the progress bar and shows a generic alert.
            runOnUiThread(new Runnable() {
              @Override
              public void run() {

                progressBar.setVisibility(View.GONE);
                AppUtils.showAlert("Some error occured. Please try again after some time",MobilevalidateActivity.this);
              }
            });


            e.printStackTrace();
          }

          // Without a body, the original subclass such as a timeout error is returned, and the
          // error listener shows its message.
          retval = parsedError;
        }
        return retval;
      }

      @Override
      public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // Same split by cpcNo length as the JSON body; unlike that body, the land description here
        // always takes the full mouza, khatian and dag form.
        if(cpcNo.length() > 10) {
          params.put("loginid",PreferenceUtil.getString2(MobilevalidateActivity.this,"f_username"));
          params.put("farmer_regno", cpcNo);
          params.put("gp_name", gramPanchayat);
          params.put("vill", village);
          params.put("qty", totalQty);

        }
        else
        {
          String area = "";
          String desc = "mouza ";
          String sep = ", ";
          desc = desc+mouza+sep + "khatian " +khatian+sep+"dag no "+dagNo;
          area =  desc;
          params.put("mobile_no",PreferenceUtil.getString2(MobilevalidateActivity.this,"f_username"));
          params.put("loginid",PreferenceUtil.getString2(MobilevalidateActivity.this,"f_username"));

          params.put("name", cpcName);
          params.put("caste", caste);
          params.put("epic_no", epicNo);
          params.put("father_mother_spouse_name", fatherName);
          params.put("relation_with_farmer", relation);
          params.put("district_name", district);
          params.put("block_name", block);
          params.put("gp_name", gramPanchayat);
          params.put("vill", village);
          params.put("postal_pin", pincode);
          params.put("krishak_bandhu_registered", krishakBandhu);
          params.put("land_desc", area);
          params.put("land_area_hectare", landArea);
          params.put("paddy_intend_to_sell", totalQty);
          params.put("bankacc_no", bankAccNo);
          params.put("ifs_code", ifscCode);
        }
        // These four keys are added in both branches.
        params.put("farmer_mobile",mobileNo);
        params.put("sale_date",saleDate);
        params.put("aadhaar_no",aadhaarNo);
        params.put("land_ownertype",ownerType);
        return params;
      }



    };

    // Same 5,000,000 ms initial timeout as the OTP request.
    jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));



    // Queuing returns at once; the outcome arrives through the listeners above.
    queue.add(jsonObjectRequest);


  }

}
