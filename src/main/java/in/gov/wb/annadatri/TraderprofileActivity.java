/*
 * Loads, edits and saves a trader's profile on a screen with a navigation drawer. On create it
 * posts the stored mobile number to the profile endpoint, fills the text fields and keeps the
 * saved district, subdivision, block type, block and police station in string fields, then calls
 * fetchLocations for the district list. Picking a district switches fetchLocations to the
 * police-station endpoint, whose reply fills both the police-station and subdivision spinners;
 * picking a subdivision or block type calls fetchBlocks. The string fields are shared by the
 * spinner listeners, the reply handlers and savedetails, so each new list tries to reselect the
 * value they hold. savedetails checks the form, posts the fields and opens the item list when the
 * save succeeds.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer menu picks are handled by onNavigationItemSelected, which onCreate registers on the
 * navigation view.
 */
public class TraderprofileActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These text fields are filled from the saved profile and read back, trimmed, by savedetails.
     */
    EditText nameInput;
    EditText panNoInput;
    EditText villageInput;
    EditText pinInput;
    EditText aadharInput;
    EditText licenseInput;
    /**
     * The five spinners form a chain: district feeds police station and subdivision, and
     * subdivision together with block type feeds block.
     */
    Spinner districtSpinner;
    Spinner policeStationSpinner;
    Spinner subdivisionSpinner;
    Spinner blockTypeSpinner;
    Spinner blockSpinner;
    /**
     * Shown while a request is running and hidden by the reply handlers and error listeners.
     */
    ProgressBar progressBar;

    /**
     * Current selections. An empty string means nothing is chosen yet. They first hold the saved
     * profile values so each newly loaded list can reselect them, and the spinner listeners then
     * overwrite them with what the user picks.
     */
    String district, policeStation, subdivision, blockType, block;
    /**
     * Holds either "dist" or "ps" and tells fetchLocations which kind of list the reply holds. It
     * starts as "dist", and only the district listener changes it, to "ps", with nothing setting
     * it back.
     */
    String filterType;
    /**
     * URL suffix that fetchLocations appends to the base URL. It changes together with filterType,
     * from the district endpoint to the police-station endpoint.
     */
    String apiPath;

    /**
     * Scratch list that fetchLocations rebuilds for each list it parses.
     */
    ArrayList<String> items;
    /**
     * Fixed choices for the block-type spinner, also used to find the index of the saved block
     * type.
     */
    ArrayList<String> blockTypes;

    /**
     * Sets up the screen, then starts the profile request. The location lists load only after that
     * reply, so the saved values are already in the fields when the spinners are filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traderprofile);

        Toolbar toolbar =  findViewById(R.id.toolbar4);
        setSupportActionBar(toolbar);


        // The toggle ties the toolbar's home button to the drawer, and syncState makes the icon
        // match the drawer's current closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout4);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Drawer picks come back to onNavigationItemSelected on this activity.
        NavigationView navigationView =  findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        nameInput = findViewById(R.id.editText41name);
        panNoInput = findViewById(R.id.editText47);
        villageInput = findViewById(R.id.editText48st);
        pinInput = findViewById(R.id.editText49pin);
        aadharInput = findViewById(R.id.editText44);
        licenseInput = findViewById(R.id.editText53);
        districtSpinner = findViewById(R.id.spinner13dist);
        policeStationSpinner = findViewById(R.id.spinner14ps);
        progressBar = findViewById(R.id.progressBar9prog);
        subdivisionSpinner = findViewById(R.id.spinner24subdiv);
        blockTypeSpinner = findViewById(R.id.spinner25bltype);
        blockSpinner = findViewById(R.id.spinner26block);

        // Empty strings instead of null, so the isEmpty, equals and getPosition calls made on
        // these fields later never meet null.
        district = "";
        policeStation = "";
        subdivision = "";
        blockType = "";
        block = "";

        // The first fetchLocations call loads districts. Only the district listener moves these
        // two fields on to police stations.
        filterType = "dist";
        items = new ArrayList<>();
        apiPath = getResources().getString(R.string.districturl);


        blockTypes = new ArrayList<>();
        blockTypes.add("BLOCK");
        blockTypes.add("MUNICIPALITY");
        // The same dropdown layout serves both the closed spinner and its open list.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, blockTypes);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        blockTypeSpinner.setAdapter(dataAdapter);
        // blockType is still empty when this line runs, so no selection is restored here. The
        // saved type is selected when the profile arrives.
        if (!blockType.isEmpty()) {
            int indbt = dataAdapter.getPosition(blockType);
            blockTypeSpinner.setSelection(indbt);
        }

        // Each district pick, including the one made when the district list is filled and the
        // saved district is selected, loads that district's police stations and subdivisions.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                district = districtSpinner.getSelectedItem().toString();
                // The endpoint and the filter change together here, so any later fetchLocations
                // call asks for police stations.
                apiPath = getResources().getString(R.string.policesturl);
                filterType = "ps";
                progressBar.setVisibility(View.VISIBLE);
                fetchLocations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // A subdivision pick refetches blocks with the current district, subdivision and block
        // type.
        subdivisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                subdivision = subdivisionSpinner.getSelectedItem().toString();
                progressBar.setVisibility(View.VISIBLE);
                fetchBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Block type and subdivision both go into the block query, so a change to either one
        // reloads the block list.
        blockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                blockType = blockTypeSpinner.getSelectedItem().toString();
                progressBar.setVisibility(View.VISIBLE);
                fetchBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Block and police-station picks only update the shared fields that savedetails sends;
        // they start no request.
        blockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                block = blockSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                policeStation = policeStationSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Shown for the profile load. On success it is hidden later by the location reply, and it
        // is hidden at once on the error paths below.
        progressBar.setVisibility(View.VISIBLE);

        if(!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // The body is this JSON and holds only the mobile number stored in preferences under
        // f_username.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", PreferenceUtil.getString2(this,"f_username"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        // Requests go through the app-wide queue held by VolleySingleton.
        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
        String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.profileurl);
        Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // A reply that is not JSON throws here and lands in the outer catch, which
                    // hides the bar and shows the parser's message.
                    final JSONObject mainObject = new JSONObject(response);

                    runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JSONObject user = null;
                                try {
                                    // Profile fields are read only when data has a non-null
                                    // apreg_fname. Otherwise the form stays blank and only the
                                    // lists are loaded.
                                    if(!mainObject.getJSONObject("data").isNull("apreg_fname")) {
                                        user = mainObject.getJSONObject("data");

                                        // A null value is shown as an empty field, not "null".
                                        nameInput.setText(user.isNull("apreg_fname") ? "" : user.getString("apreg_fname"));
                                        aadharInput.setText(user.isNull("apreg_aadharno") ? "" : user.getString("apreg_aadharno"));
                                        licenseInput.setText(user.isNull("apreg_license") ? "" : user.getString("apreg_license"));
                                        panNoInput.setText(user.isNull("apreg_panno") ? "" : user.getString("apreg_panno"));
                                        pinInput.setText(user.isNull("apreg_pin") ? "" : user.getString("apreg_pin"));
                                        villageInput.setText(user.isNull("apreg_vill") ? "" : user.getString("apreg_vill"));
                                        // These are stored before any location list is loaded, so
                                        // the later list replies can select the saved entries.
                                        block = user.getString("apreg_block");
                                        blockType = user.getString("apreg_blocktype");
                                        // Only a type found in blockTypes is selected. For
                                        // example, MUNICIPALITY selects index 1. Any other value
                                        // leaves the spinner where it is.
                                        if (blockTypes.indexOf(blockType) >= 0) {
                                            blockTypeSpinner.setSelection(blockTypes.indexOf(blockType));
                                        }
                                        subdivision = user.getString("apreg_subdivision");
                                        district = user.getString("apreg_district");
                                        policeStation = user.getString("apreg_ps");
                                    }

                                    // filterType is still "dist" here unless a district pick has
                                    // already switched it, so normally the district list loads
                                    // next.
                                    fetchLocations();
                                } catch (JSONException e) {
                                    // A missing "data" object or a missing profile field ends up
                                    // here. The location lists are still fetched, and their reply
                                    // hides the progress bar.
                                    Toast.makeText(TraderprofileActivity.this,"Some error occured. Please try again later",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                    fetchLocations();
                                }

                            }
                        }
                    );

                } catch (JSONException e) {
                    // Reached only when the reply body is not valid JSON.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(e.getMessage(),TraderprofileActivity.this);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                if (error.getClass() != VolleyError.class) {
                    AppUtils.showAlert(error.getMessage(),TraderprofileActivity.this);
                }
            }
        }) {
            // Replaces the error with one built from the response body and shows its message
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                // Volley calls this before the error listener. With no response body, for example
                // on a timeout, the original error passes through unchanged and the listener shows
                // its message.
                if (response.networkResponse != null && response.networkResponse.data != null) {
                    // new String decodes the body bytes with the platform's default charset.
                    VolleyError errorResponse = new VolleyError(new String(response.networkResponse.data));
                    final JSONObject msgObject;
                    try {
                        msgObject = new JSONObject(errorResponse.getMessage().toString());

                        // The alert touches views, so it is posted to the UI thread instead of
                        // running on the thread that parses the error.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    // A JSON body without msg shows no alert here. The listener
                                    // also skips it, because the returned error is a plain
                                    // VolleyError.
                                    AppUtils.showAlert(msgObject.getString("msg"),TraderprofileActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON, such as an HTML error page, gets a fixed
                        // message instead.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time",TraderprofileActivity.this);
                            }
                        });
                        e.printStackTrace();
                    }
                    // Returning a plain VolleyError is what makes the listener's class check skip
                    // a second alert.
                    return errorResponse;
                }
                return response;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            // request parameters
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", PreferenceUtil.getString2(TraderprofileActivity.this,"f_username"));
                return params;
            }

            // body content type
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // request body
            @Override
            public byte[] getBody() {
                // getBody is overridden, so the prebuilt JSON string is what the server receives,
                // encoded with the platform's default charset.
                return requestBody.getBytes();
            }
        };
        // The initial timeout is 5,000,000 ms, about 83 minutes per attempt, so a slow server is
        // waited on instead of being retried quickly.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the shared main menu into the toolbar.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles drawer picks. Every branch falls through to closing the drawer and returning true,
     * so the pick counts as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent;
        int id = item.getItemId();

        // setFlags below replaces the flags added just before it, so SelectActivity starts with
        // NEW_TASK and CLEAR_TASK, which clears the task's back stack. finish then ends this
        // screen as well.
        if (id == R.id.nav_home2) {
           intent = new Intent(this, SelectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        } else if (id == R.id.nav_gallery) {
            // Starts a new instance of this same screen on top of the current one, and that
            // instance loads the profile again.
            intent = new Intent(this, TraderprofileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_slideshow) {
            intent = new Intent(this, PaddyrequestsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_manage) {
            // Passes the stored mobile number to the password screen as the mobile extra.
            startActivity(new Intent(this, PasswordActivity.class).putExtra("mobile", PreferenceUtil.getString2(this, "f_username")));
        } else if (id == R.id.nav_share) {
            // Stored preferences are cleared first, then the back stack is cleared and the
            // register screen opened, the same way as the home branch.
            PreferenceUtil.clearPreferences(this);
            intent = new Intent(TraderprofileActivity.this, RegisterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout4);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Checks the form in order and stops at the first failure, then posts the profile to the save
     * endpoint. It reads the shared selection fields, so the values sent are whatever the spinners
     * or the profile reply last set.
     */
    public void savedetails(View v) {

        if (TextUtils.isEmpty(nameInput.getText())) {
            nameInput.setError("This field is required!");
            nameInput.requestFocus();
            return;
        }

        // A district counts as missing when it is empty or still the placeholder -Select-. The
        // same rule applies to subdivision, block and police station below.
        if (TextUtils.isEmpty(district) || district.equals("-Select-")) {
            AppUtils.showAlert("District is mandatory", this);
            return;
        }
        if (TextUtils.isEmpty(subdivision) || subdivision.equals("-Select-")) {
            AppUtils.showAlert("Sub Division is mandatory", this);
            return;
        }
        if (TextUtils.isEmpty(block) || block.equals("-Select-")) {
            AppUtils.showAlert("Block is mandatory", this);
            return;
        }
        if (TextUtils.isEmpty(policeStation) || policeStation.equals("-Select-")) {
            AppUtils.showAlert("Police Station is mandatory", this);
            return;
        }
        if (TextUtils.isEmpty(villageInput.getText())) {
            villageInput.setError("This field is required!");
            villageInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(pinInput.getText())) {
            pinInput.setError("This field is required!");
            pinInput.requestFocus();
            return;
        }
        // Only the first character is checked. For example, 700001 passes, 110001 fails, and the
        // length is not checked at all.
        if (!pinInput.getText().toString().startsWith("7")) {
            pinInput.setError("Invalid Pincode!");
            pinInput.requestFocus();
            return;
        }

        // These three values are written to preferences before the network check, so they are kept
        // even when there is no connection and nothing is sent.
        PreferenceUtil.putString2(TraderprofileActivity.this,"f_aadhar",aadharInput.getText().toString().trim());
        PreferenceUtil.putString2(TraderprofileActivity.this,"f_panno",panNoInput.getText().toString().trim());
        PreferenceUtil.putString2(TraderprofileActivity.this,"f_license",licenseInput.getText().toString().trim());

        if(!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        // The keys match the ones read in the profile reply in onCreate, so a saved profile loads
        // back into the same fields.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            jsonObject.put("apreg_fname", nameInput.getText().toString().trim());
            jsonObject.put("apreg_district", district);
            jsonObject.put("apreg_subdivision", subdivision);
            jsonObject.put("apreg_blocktype", blockType);
            jsonObject.put("apreg_block", block);
            jsonObject.put("apreg_ps", policeStation);
            jsonObject.put("apreg_vill", villageInput.getText().toString().trim());
            jsonObject.put("apreg_pin", pinInput.getText().toString().trim());
            jsonObject.put("apreg_panno", panNoInput.getText().toString().trim());
            jsonObject.put("apreg_aadharno", aadharInput.getText().toString().trim());
            jsonObject.put("apreg_license", licenseInput.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
        // Uses the same base URL as the other requests, with the save endpoint's suffix.
        String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.saveexpprofurl);
        Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                    // Any successful reply counts as saved. The body is never read, and the item
                    // list opens with category Vegetables.
                    runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                Intent intent = new Intent(TraderprofileActivity.this, ItemlistActivity.class);
                                intent.putExtra("category","Vegetables");
                                startActivity(intent);
                            }
                        }
                    );


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the bar on every error. An alert shows here only for error types other
                // than the plain VolleyError that parseNetworkError returns.
                progressBar.setVisibility(View.GONE);
                // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                if (error.getClass() != VolleyError.class) {
                    AppUtils.showAlert(error.getMessage(),TraderprofileActivity.this);
                }
            }
        }) {
            // Replaces the error with one built from the response body and shows its message
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                if (response.networkResponse != null && response.networkResponse.data != null) {
                    VolleyError errorResponse = new VolleyError(new String(response.networkResponse.data));
                    final JSONObject msgObject;
                    try {
                        // Same handling as in the profile request, except that a JSON body without
                        // msg still gets a fixed alert below.
                        msgObject = new JSONObject(errorResponse.getMessage());
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    AppUtils.showAlert(msgObject.getString("msg"),TraderprofileActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showAlert("Please try again later!",TraderprofileActivity.this);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time",TraderprofileActivity.this);
                            }
                        });
                        e.printStackTrace();
                    }
                    return errorResponse;
                }
                return response;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            // request parameters
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", PreferenceUtil.getString2(TraderprofileActivity.this, "f_username"));
                params.put("apreg_fname", nameInput.getText().toString().trim());
                params.put("apreg_district", district);
                params.put("apreg_subdivision", subdivision);
                params.put("apreg_blocktype", blockType);
                params.put("apreg_block", block);
                params.put("apreg_ps", policeStation);
                params.put("apreg_vill", villageInput.getText().toString().trim());
                params.put("apreg_pin", pinInput.getText().toString().trim());
                params.put("apreg_panno", panNoInput.getText().toString().trim());
                params.put("apreg_aadharno", aadharInput.getText().toString().trim());
                params.put("apreg_license", licenseInput.getText().toString().trim());
                return params;
            }

            // body content type
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // request body
            @Override
            public byte[] getBody() {
                // Sends the JSON built before the request was queued, so form edits made after
                // tapping save do not change this body.
                return requestBody.getBytes();
            }
        };
        // Same long timeout as the profile request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

    }

    /**
     * Loads the district list, or, after a district is picked, that district's police stations and
     * subdivisions, depending on filterType and apiPath at the moment of the call.
     */
    public void fetchLocations() {
        if(!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", PreferenceUtil.getString2(this,"f_username"));
            // district is empty on the first, district-list call. The police-station call sends
            // the district just picked.
            jsonObject.put("dist", district);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        // apiPath is read just below in the same call, so the URL and the captured filter always
        // belong to the same request.
        final String requestFilter = filterType;
        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
        String url = getResources().getString(R.string.baseurl) + apiPath;
        Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    final JSONObject mainObject = new JSONObject(response);

                    runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JSONArray location;
                                try {
                                    // A missing data array throws here. The catch shows a toast,
                                    // and the bar is still hidden below.
                                    location = mainObject.getJSONArray("data");
                                    JSONObject rows = null;
                                    JSONArray subrows;
                                    ArrayAdapter<String> dataAdapter;
                                    // The list is replaced, not cleared, so adapters built from an
                                    // earlier list keep their own entries.
                                    items = new ArrayList<>();
                                    String name;
                                    // When "data" is empty, the police-station spinner is emptied
                                    // and the district spinner keeps its previous adapter. The
                                    // subdivision step below still runs.
                                    if (location.length()>0) {
                                        for (int i = 0; i < location.length(); i++) {

                                            // The filter is the one taken when the request was
                                            // sent, so each list is parsed as what it is.
                                            if (requestFilter.equals("ps")) {
                                                try {
                                                    // A row that is not an object or lacks the name
                                                    // field is skipped, and the rest of the list still
                                                    // loads.
                                                    rows = location.getJSONObject(i);
                                                    items.add(rows.getString("police_station_name").trim());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                try {
                                                    rows = location.getJSONObject(i);
                                                    name = rows.getString("district_name").trim();
                                                    items.add(name);

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                            }

                                        }
                                        int ind;
                                        if (requestFilter.equals("ps")) {

                                            dataAdapter = new ArrayAdapter<>(TraderprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            policeStationSpinner.setAdapter(dataAdapter);
                                            // Reselects the saved police station only when the new
                                            // list holds exactly that text after trimming.
                                            if(dataAdapter.getPosition(policeStation) >= 0)
                                            {
                                                ind = dataAdapter.getPosition(policeStation);
                                                policeStationSpinner.setSelection(ind);
                                            }


                                        } else {
                                            dataAdapter = new ArrayAdapter<>(TraderprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            districtSpinner.setAdapter(dataAdapter);
                                            // Once the saved district is selected, the district
                                            // listener runs and starts the police-station request.
                                            if(!district.isEmpty())
                                            {
                                                ind = dataAdapter.getPosition(district);
                                                districtSpinner.setSelection(ind);
                                            }

                                        }
                                    } else if (requestFilter.equals("ps")) {
                                        policeStationSpinner.setAdapter(new ArrayAdapter<>(TraderprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items));
                                        policeStation = "";
                                    }

                                    if (requestFilter.equals("ps")) {
                                        // A police-station reply must also carry subrows. Without
                                        // it, the JSONException skips the subdivision spinner and
                                        // shows a toast.
                                        subrows = mainObject.getJSONArray("subrows");
                                        // A new list rather than items.clear(), so the
                                        // police-station adapter built above keeps its entries.
                                        items = new ArrayList<>();
                                        if (subrows.length()>0) {
                                            for (int i=0;i<subrows.length();i++)
                                            {
                                                try {
                                                    JSONObject subobj = subrows.getJSONObject(i);
                                                    String names = subobj.getString("subdivision").trim();
                                                    items.add(names);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                            }
                                            }
                                        }
                                        int ind;

                                        dataAdapter = new ArrayAdapter<>(TraderprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        subdivisionSpinner.setAdapter(dataAdapter);
                                        // A new selection here reaches the subdivision listener,
                                        // which loads the blocks for it.
                                        if(dataAdapter.getPosition(subdivision) >= 0)
                                        {
                                            ind = dataAdapter.getPosition(subdivision);
                                            subdivisionSpinner.setSelection(ind);
                                        }
                                    }

                                } catch (JSONException e ) {
                                    Toast.makeText(TraderprofileActivity.this,"Some error occured. Please try again later",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                // Runs after both a completed parse and a caught JSON error inside
                                // the reply.
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    );

                } catch (JSONException e) {
                    // Reached only when the reply is not valid JSON.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(e.getMessage(),TraderprofileActivity.this);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                if (error.getClass() != VolleyError.class) {
                    AppUtils.showAlert(error.getMessage(),TraderprofileActivity.this);
                }
            }
        }) {
            // Replaces the error with one built from the response body and shows its message
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                // Same body-to-alert handling as the profile request. A JSON body without msg
                // shows no alert here and none from the listener.
                if (response.networkResponse != null && response.networkResponse.data != null) {
                    VolleyError errorResponse = new VolleyError(new String(response.networkResponse.data));
                    final JSONObject msgObject;
                    try {
                        msgObject = new JSONObject(errorResponse.getMessage());
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    AppUtils.showAlert(msgObject.getString("msg"),TraderprofileActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time",TraderprofileActivity.this);
                            }
                        });
                        e.printStackTrace();
                    }
                    return errorResponse;
                }
                return response;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            // request parameters
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", PreferenceUtil.getString2(TraderprofileActivity.this, "f_username"));
                params.put("dist", district);
                return params;
            }

            // body content type
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // request body
            @Override
            public byte[] getBody() {
                // The body holds the district captured when the request was built, even if the
                // selection changes before it is sent.
                return requestBody.getBytes();
            }
        };
        // Same long timeout as the other requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Loads blocks for the current district, subdivision and block type. Both the subdivision and
     * block-type listeners call it, so it can run before all three are set and then run again as
     * each one arrives.
     */
    public void fetchBlocks() {
        if(!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobileno", PreferenceUtil.getString2(this,"f_username"));
            // These values are captured now. A later pick starts its own request and does not
            // change this one.
            jsonObject.put("dist", district);
            jsonObject.put("subdiv", subdivision);
            jsonObject.put("type", blockType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String requestBody = jsonObject.toString();
        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
        String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.blockurl);
        Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    final JSONObject mainObject = new JSONObject(response);

                    runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                JSONArray location;
                                try {
                                    location = mainObject.getJSONArray("data");
                                    ArrayAdapter<String> dataAdapter;
                                    // A local list, so this adapter owns its entries and the
                                    // shared items field is left alone.
                                    ArrayList<String> blocks = new ArrayList<>();
                                    // With an empty "data" array a block list already shown is
                                    // emptied and its block dropped.
                                    if (location.length()>0) {
                                        for (int i = 0; i < location.length(); i++) {

                                            try {
                                                JSONObject rows = location.getJSONObject(i);
                                                // A row that is not an object or lacks block_name is
                                                // skipped, and the others still load.
                                                blocks.add(rows.getString("block_name").trim());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        int ind;

                                            dataAdapter = new ArrayAdapter<>(TraderprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, blocks);
                                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            blockSpinner.setAdapter(dataAdapter);
                                            // Reselects the saved block when the new list holds
                                            // it, for example after the profile reply has set
                                            // block.
                                            if(dataAdapter.getPosition(block) >= 0)
                                            {
                                                ind = dataAdapter.getPosition(block);
                                                blockSpinner.setSelection(ind);
                                            }

                                    } else if (blockSpinner.getCount() > 0) {
                                        blockSpinner.setAdapter(new ArrayAdapter<>(TraderprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, blocks));
                                        block = "";
                                    }
                                } catch (JSONException e) {
                                    // Shown when data is missing from the reply. The bar is still
                                    // hidden just below.
                                    Toast.makeText(TraderprofileActivity.this,"Some error occured. Please try again later",Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    );

                } catch (JSONException e) {
                    // Reached only when the block reply is not valid JSON.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(e.getMessage(),TraderprofileActivity.this);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                if (error.getClass() != VolleyError.class) {
                    AppUtils.showAlert(error.getMessage(),TraderprofileActivity.this);
                }
            }
        }) {
            // Replaces the error with one built from the response body and shows its message
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                if (response.networkResponse != null && response.networkResponse.data != null) {
                    VolleyError errorResponse = new VolleyError(new String(response.networkResponse.data));
                    final JSONObject msgObject;
                    try {
                        // Same body-to-alert handling as the other requests, so the listener's
                        // class check again avoids a second alert.
                        msgObject = new JSONObject(errorResponse.getMessage());
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    AppUtils.showAlert(msgObject.getString("msg"),TraderprofileActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time",TraderprofileActivity.this);
                            }
                        });
                        e.printStackTrace();
                    }
                    return errorResponse;
                }
                return response;
            }

            // request headers
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            // request parameters
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("mobileno", PreferenceUtil.getString2(TraderprofileActivity.this, "f_username"));
                params.put("dist", district);
                params.put("subdiv", subdivision);
                params.put("type", blockType);
                return params;
            }

            // body content type
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // request body
            @Override
            public byte[] getBody() {
                // Sends the district, subdivision and type captured when this request was built.
                return requestBody.getBytes();
            }
        };
        // Same long timeout as the other requests, about 83 minutes for the first attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
