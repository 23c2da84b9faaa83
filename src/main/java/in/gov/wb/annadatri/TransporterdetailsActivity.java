/*
 * Collects where a vegetable consignment is going and who is receiving it, then posts the whole
 * consignment to the server as one JSON request. The source address, vehicle details and
 * comma-separated item and quantity lists arrive as intent extras. The destination district,
 * sub-division, block type, block and police station come from spinners that server calls fill in
 * a chain. fetchList first loads districts; picking a district switches it to police-station mode,
 * and that reply also fills the sub-division spinner, after which a sub-division or type change
 * makes fetchBlocks fill the block spinner. doSubmit checks the form in a fixed order, copies the
 * choices into the dest fields and, once the save succeeds, replaces the task with ThankActivity.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransporterdetailsActivity extends AppCompatActivity {

    EditText nameEdit, remarksEdit, destAddEdit, destPincodeEdit, otherEdit;
    Spinner districtSpinner, policeStationSpinner, subdivSpinner, typeSpinner, blockSpinner;
    ArrayList<String> typeOptions;
    ProgressBar progressBar;
    /**
     * Current spinner choices, held as plain strings so the request builders and doSubmit's checks
     * can read them without the views; each starts empty, and doSubmit treats empty the same as
     * '-Select-'.
     */
    String district, policeStation;
    String subdivision, block, blockType;
    /**
     * Names parsed from the latest fetchList reply; fetchList assigns a new list each time rather
     * than clearing this one, so an adapter built from an earlier list keeps its own entries.
     */
    ArrayList<String> loadedNames;
    /**
     * listUrl is the path fetchList appends to baseurl, and listType tells its reply handler which
     * key and spinner to use: 'dist' reads district_name into districtSpinner, while 'ps' reads
     * police_station_name into policeStationSpinner and also loads sub-divisions.
     */
    String listUrl, listType;
    /**
     * Source location, passed unchanged from the intent into the save request.
     */
    String sourceDistrict, sourceSubdiv, sourceBlockType, sourceBlock, sourceAdd, sourcePincode;
    /**
     * doSubmit overwrites all six from the form before it builds the request, so the intent copies
     * read in onCreate never reach the server.
     */
    String destDistrict, destSubdiv, destBlockType, destBlock, destAdd, destPincode;
    String vehicleNo, vehicleType;
    /**
     * Comma-separated item names and quantities, paired by position when doSubmit builds
     * vegetableItems.
     */
    String items, quantities;

    /**
     * Views are bound, extras read and every spinner listener registered before the closing
     * reloadList, so a listener is already in place when its spinner is first filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transporterdetails);

        //Getting view reference
        nameEdit = (EditText) findViewById(R.id.editText41);
        remarksEdit = (EditText) findViewById(R.id.editText47);
        destAddEdit = (EditText) findViewById(R.id.editText48);
        destPincodeEdit = (EditText) findViewById(R.id.editText49);
        otherEdit = (EditText) findViewById(R.id.editText52);
        districtSpinner = (Spinner) findViewById(R.id.spinner13);
        policeStationSpinner = (Spinner) findViewById(R.id.spinner14);
        progressBar = (ProgressBar) findViewById(R.id.progressBar9);
        subdivSpinner = (Spinner) findViewById(R.id.spinner24);
        typeSpinner = (Spinner) findViewById(R.id.spinner25);
        blockSpinner = (Spinner) findViewById(R.id.spinner26);

        // getStringExtra gives null for a missing key, and org.json's put removes a key whose
        // value is null, so a missing source extra is left out of the body instead of being sent
        // as null.
        Intent intent = getIntent();
        //Initializing params
        items = intent.getStringExtra("item");
        quantities = intent.getStringExtra("qty");
        sourceDistrict = intent.getStringExtra("source_district");
        sourceSubdiv = intent.getStringExtra("source_subdiv");
        sourceBlockType = intent.getStringExtra("source_blocktype");
        sourceBlock = intent.getStringExtra("source_block");
        sourceAdd = intent.getStringExtra("source_add");
        sourcePincode = intent.getStringExtra("source_pincode");

        destDistrict = intent.getStringExtra("dest_district");
        destSubdiv = intent.getStringExtra("dest_subdiv");
        destBlockType = intent.getStringExtra("dest_blocktype");
        destBlock = intent.getStringExtra("dest_block");
        destAdd = intent.getStringExtra("dest_add");
        destPincode = intent.getStringExtra("dest_pincode");
        vehicleNo = intent.getStringExtra("vehicleno");
        vehicleType = intent.getStringExtra("vtype");

        // Empty until the spinners report; the first fetchList call sends this empty district,
        // when only the district list is wanted.
        district = "";
        policeStation = "";
        subdivision = "";
        blockType = "";
        block = "";
        // District mode, so the reloadList at the end of onCreate fills districtSpinner.
        listType = "dist";
        loadedNames = new ArrayList<>();

        listUrl = getResources().getString(R.string.districturl);

        // The type options are fixed here; the chosen text goes to fetchBlocks as 'type' and later
        // into the save request as dest_block_type.
        typeOptions = new ArrayList<>();
        typeOptions.add("BLOCK");
        typeOptions.add("MUNICIPALITY");
        typeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, typeOptions));

        // A district choice switches listUrl and listType to police stations and reloads. Nothing
        // in this class sets listType back to 'dist', so every later reload for a new district
        // fetches police stations and sub-divisions.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                district = districtSpinner.getSelectedItem().toString();
                listUrl = getResources().getString(R.string.policesturl);
                listType = "ps";
                reloadList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // A sub-division change refetches blocks for the current district, sub-division and block
        // type; the progress bar is hidden when fetchBlocks' reply or error arrives.
        subdivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                subdivision = subdivSpinner.getSelectedItem().toString();
                progressBar.setVisibility(View.VISIBLE);
                fetchBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Switching between BLOCK and MUNICIPALITY sends the same block request with the new type,
        // so the block list follows whichever type was chosen last.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                blockType = typeSpinner.getSelectedItem().toString();
                progressBar.setVisibility(View.VISIBLE);
                fetchBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only records the choice; doSubmit reads block later.
        blockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                block = blockSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Only records the choice for doSubmit's police-station check.
        policeStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                policeStation = policeStationSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Starts the chain by loading districts; every later list load follows from a spinner
        // choice.
        reloadList();
    }

    /**
     * Has the View-taking signature of a click handler. The checks stop at the first failure, so
     * only one error shows: name, then district, sub-division, block and police station (empty or
     * '-Select-'), then destination address and pin code.
     */
    public void doSubmit(View v) {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            nameEdit.setError("This field is required!");
            nameEdit.requestFocus();
        } else if (TextUtils.isEmpty(district) || district.equals("-Select-")) {
            AppUtils.showAlert("District is mandatory", this);
        } else if (TextUtils.isEmpty(subdivision) || subdivision.equals("-Select-")) {
            AppUtils.showAlert("Sub Division is mandatory", this);
        } else if (TextUtils.isEmpty(block) || block.equals("-Select-")) {
            AppUtils.showAlert("Block/Municipality is mandatory", this);
        } else if (TextUtils.isEmpty(policeStation) || policeStation.equals("-Select-")) {
            AppUtils.showAlert("Police Station is mandatory", this);
        } else if (TextUtils.isEmpty(destAddEdit.getText())) {
            destAddEdit.setError("This field is required!");
            destAddEdit.requestFocus();
        } else if (TextUtils.isEmpty(destPincodeEdit.getText())) {
            destPincodeEdit.setError("This field is required!");
            destPincodeEdit.requestFocus();
        } else if (!destPincodeEdit.getText().toString().startsWith("7")) {
            destPincodeEdit.setError("Invalid Pincode!");
            destPincodeEdit.requestFocus();
        } else {
            //Saving destination address
            destDistrict = district;
            destSubdiv = subdivision;
            destBlockType = blockType;
            destBlock = block;
            // Trimming happens after the emptiness checks, so a box of only spaces passes them and
            // is saved as an empty string.
            destAdd = destAddEdit.getText().toString().trim();
            destPincode = destPincodeEdit.getText().toString().trim();

            // The progress bar is shown before the connectivity check, and hidden again when it fails.
            progressBar.setVisibility(View.VISIBLE);

            // Offline, the bar is hidden again and nothing is sent; the form keeps its contents
            // for another try.
            if (!AppUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
                return;
            }

            // Items and quantities are paired by index: items 'Potato,Onion' with quantities
            // '10,25' give two objects, Potato with item_qty '10' and Onion with '25', each
            // carrying the fixed item_uom '4' as a string.
            JSONArray vegetableItems = new JSONArray();
            String[] item = items.split(",");
            String[] qty = quantities.split(",");
            int index = 0;
            for (String s : item) {
                JSONObject i = new JSONObject();
                try {
                    i.put("item_name", s);
                    i.put("item_uom", "4");
                    i.put("item_qty", qty[index++]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                vegetableItems.put(i);
            }

            // A JSONException here is only logged, so a failure part-way through sends whatever
            // keys were already put.
            JSONObject param = new JSONObject();
            try {
                // Identity values come from preferences under f_username, f_aadhar, f_panno and
                // f_license; fetchList and fetchBlocks send the same f_username as mobileno.
                param.put("uname", PreferenceUtil.getString2(this, "f_username"));
                param.put("vegetableItems", vegetableItems);
                param.put("exp_name", nameEdit.getText().toString().trim());
                param.put("exp_vehicle_type", vehicleType);
                param.put("exp_vehicle_no", vehicleNo);
                param.put("exp_veg_type", "Vegetables");
                // the export date is the day of the submission
                param.put("exp_date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
                param.put("source_dist", sourceDistrict);
                param.put("source_subdiv", sourceSubdiv);
                param.put("source_block", sourceBlock);
                param.put("source_add", sourceAdd);
                param.put("source_pin", sourcePincode);
                param.put("dest_dist", destDistrict);
                param.put("dest_subdiv", destSubdiv);
                param.put("dest_block_type", destBlockType);
                param.put("dest_block", destBlock);
                param.put("dest_add", destAdd);
                param.put("dest_pin", destPincode);
                param.put("source_block_type", sourceBlockType);
                param.put("exp_aadhar", PreferenceUtil.getString2(TransporterdetailsActivity.this, "f_aadhar"));
                param.put("exp_pan", PreferenceUtil.getString2(TransporterdetailsActivity.this, "f_panno"));
                param.put("exp_licence", PreferenceUtil.getString2(TransporterdetailsActivity.this, "f_license"));
                // destination_name carries the same typed name as exp_name.
                param.put("destination_name", nameEdit.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Made final so the anonymous request's getBody can read it; the body is fixed at
            // submit time, and each attempt sends the same bytes.
            final String requestBody = param.toString();
            RequestQueue queue = VolleySingleton.getInstance(this).requestQueue;
            // The save URL is used as it stands, while the list and block requests put baseurl in
            // front of their paths.
            String url = getResources().getString(R.string.saveurl);
            Request jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The reply body is never read: any reply Volley counts as a success hides the
                    // bar and opens ThankActivity.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Intent registerIntent = new Intent(TransporterdetailsActivity.this, ThankActivity.class);
                            registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // setFlags replaces the flags added on the line above, leaving
                            // NEW_TASK with CLEAR_TASK, so ThankActivity starts in a fresh task
                            // with this form and earlier screens cleared, and Back cannot return
                            // here.
                            registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(registerIntent);
                        }
                    });
                }
            }, new Response.ErrorListener() {
                // Gets the error that parseNetworkError below returns; when the server sent a
                // body, its message is that raw body text.
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(error.getMessage(), TransporterdetailsActivity.this);
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                // getBytes is called without a charset, so the JSON is encoded in the platform
                // default charset.
                @Override
                public byte[] getBody() {
                    return requestBody.getBytes();
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    return params;
                }

                // A flat map of the same fields as strings, without the item list or identity
                // fields; the date is formatted again each time this is called.
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("uname", PreferenceUtil.getString2(TransporterdetailsActivity.this, "f_username"));
                    params.put("exp_name", nameEdit.getText().toString().trim());
                    params.put("exp_vehicle_type", vehicleType);
                    params.put("exp_vehicle_no", vehicleNo);
                    params.put("exp_veg_type", "Vegetables");
                    params.put("exp_date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
                    params.put("source_dist", sourceDistrict);
                    params.put("source_subdiv", sourceSubdiv);
                    params.put("source_block", sourceBlock);
                    params.put("source_add", sourceAdd);
                    params.put("source_pin", sourcePincode);
                    params.put("dest_dist", destDistrict);
                    params.put("dest_subdiv", destSubdiv);
                    params.put("dest_block_type", destBlockType);
                    params.put("dest_block", destBlock);
                    params.put("dest_add", destAdd);
                    params.put("dest_pin", destPincode);
                    params.put("source_block_type", sourceBlockType);
                    return params;
                }

                // Volley passes every failed request through here before the error listener. When
                // the server sent a body, its text becomes the message of a new VolleyError and is
                // parsed as JSON: a JSON body shows its msg on the UI thread, or a try-later alert
                // if msg is missing, and any other body shows a generic alert.
                @Override
                public VolleyError parseNetworkError(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                        try {
                            JSONObject jsonObject = new JSONObject(err.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressBar.setVisibility(View.GONE);
                                        AppUtils.showAlert(jsonObject.getString("msg"), TransporterdetailsActivity.this);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppUtils.showAlert("Please try again later!", TransporterdetailsActivity.this);
                                    }
                                }
                            });

                            // Both the JSON and the non-JSON path return the wrapped error, so
                            // onErrorResponse shows the body text after the alert posted here.
                            return err;
                        } catch (JSONException e1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert("Some error occured. Please try again after some time", TransporterdetailsActivity.this);
                                }
                            });
                            e1.printStackTrace();
                        }
                        return err;
                    }
                    // Without a reply body, as on a timeout or no connection, the original error
                    // reaches onErrorResponse unchanged.
                    return error;
                }

            };
            // Passed to DefaultRetryPolicy as the initial timeout in milliseconds, with Volley's
            // default retry count and backoff multiplier; fetchList and fetchBlocks use the same
            // value.
            int socketTimeout = 5000000;
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonObjectRequest);
        }
    }

    /**
     * Callers set listUrl and listType first, as the district listener does, because fetchList
     * reads both when it builds the request and when the reply comes back.
     */
    public final void reloadList() {
        progressBar.setVisibility(View.VISIBLE);
        fetchList();
    }

    /**
     * Posts mobileno and the current district as JSON to baseurl plus listUrl. The reply is parsed
     * into a JSONObject, then the spinners are updated inside runOnUiThread.
     */
    private void fetchList() {
        // Offline, the bar is hidden, a toast is shown and the spinners keep their current lists.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            // Empty on the first, district-mode call; after that it is the chosen district, which
            // the police-station list and sub-divisions are filtered by.
            param.put("dist", district);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = param.toString();
        RequestQueue queue = VolleySingleton.getInstance(this).requestQueue;
        String url = getResources().getString(R.string.baseurl) + listUrl;
        Request jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A missing 'data' key jumps to the catch below and its toast; an
                                // empty array leaves the current spinner adapter as it was.
                                JSONArray jsonArray = object.getJSONArray("data");
                                loadedNames = new ArrayList<>();
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // listType is read when the reply arrives, not when the
                                        // request was sent; an entry that is not an object or
                                        // lacks the expected name is logged and skipped, so the
                                        // spinner can show fewer names than the array holds.
                                        if (listType.equals("ps")) {
                                            try {
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                loadedNames.add(obj.getString("police_station_name").trim());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                loadedNames.add(obj.getString("district_name").trim());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    if (listType.equals("ps")) {
                                        policeStationSpinner.setAdapter(new ArrayAdapter(TransporterdetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, loadedNames));
                                    } else {
                                        districtSpinner.setAdapter(new ArrayAdapter(TransporterdetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, loadedNames));
                                    }
                                }
                                // Sub-divisions are read only in police-station mode. Unlike
                                // 'data', this list replaces the adapter even when it is empty,
                                // and a missing 'subrows' key reaches the toast after the police
                                // stations have already been set.
                                if (listType.equals("ps")) {
                                    jsonArray = object.getJSONArray("subrows");
                                    loadedNames = new ArrayList<>();
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                JSONObject obj = jsonArray.getJSONObject(i);
                                                loadedNames.add(obj.getString("subdivision").trim());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    subdivSpinner.setAdapter(new ArrayAdapter(TransporterdetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, loadedNames));
                                }

                            } catch (JSONException e1) {
                                Toast.makeText(TransporterdetailsActivity.this, "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                            // Runs after both the normal path and the toast, so each parsed reply
                            // hides the bar once.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON object; the alert shows the parser's
                    // message.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(e.getMessage(), TransporterdetailsActivity.this);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Gets the error from parseNetworkError below, whose message is the raw server body
            // when one was sent.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                AppUtils.showAlert(error.getMessage(), TransporterdetailsActivity.this);

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobileno", PreferenceUtil.getString2(TransporterdetailsActivity.this, "f_username"));
                params.put("dist", district);
                return params;
            }

            // Same handling as in doSubmit, except that a JSON body without msg only logs the
            // exception and shows no alert.
            @Override
            public VolleyError parseNetworkError(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                    try {
                        JSONObject jsonObject = new JSONObject(err.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    AppUtils.showAlert(jsonObject.getString("msg"), TransporterdetailsActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return err;
                    } catch (JSONException e1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time", TransporterdetailsActivity.this);
                            }
                        });
                        e1.printStackTrace();
                    }
                    return err;
                }
                return error;
            }

        };
        // Same timeout and retry settings as the save request.
        int socketTimeout = 5000000;
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }

    /**
     * Posts district, sub-division and block type to baseurl plus blockurl and fills blockSpinner
     * with the block_name values from 'data'. Both the sub-division and the type listener call it,
     * so each change of either sends a new request, and each reply refills the spinner as it
     * arrives.
     */
    public final void fetchBlocks() {
        // Unlike fetchList, this returns after the toast without hiding the progress bar that the
        // calling listener made visible.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            param.put("dist", district);
            param.put("subdiv", subdivision);
            // blockType is the spinner text, BLOCK or MUNICIPALITY, or empty before the type
            // spinner has reported.
            param.put("type", blockType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = param.toString();
        RequestQueue queue = VolleySingleton.getInstance(this).requestQueue;
        // The block path comes from the blockurl resource, not from listUrl, so block loading does
        // not depend on fetchList's mode.
        String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.blockurl);
        Request jsonObjectRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final JSONObject object = new JSONObject(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONArray jsonArray = object.getJSONArray("data");
                                // A local list that hides the loadedNames field, so loading blocks
                                // leaves fetchList's last list untouched.
                                ArrayList<String> loadedNames = new ArrayList<>();
                                // An empty 'data' array keeps the previous block list and the
                                // block value that was already stored.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            loadedNames.add(obj.getString("block_name").trim());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    blockSpinner.setAdapter(new ArrayAdapter(TransporterdetailsActivity.this, android.R.layout.simple_spinner_dropdown_item, loadedNames));
                                }
                            } catch (JSONException e1) {
                                Toast.makeText(TransporterdetailsActivity.this, "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                                e1.printStackTrace();
                            }
                            // Hidden after both the normal path and the toast for a missing 'data'
                            // key.
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (JSONException e) {
                    // Reached when the reply is not a JSON object; the alert shows the parser's
                    // message.
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(e.getMessage(), TransporterdetailsActivity.this);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                AppUtils.showAlert(error.getMessage(), TransporterdetailsActivity.this);

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                return requestBody.getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobileno", PreferenceUtil.getString2(TransporterdetailsActivity.this, "f_username"));
                params.put("dist", district);
                params.put("subdiv", subdivision);
                params.put("type", blockType);
                return params;
            }

            // Same handling as in fetchList: a JSON body's msg is alerted, a non-JSON body gets
            // the generic alert, and the wrapped body text becomes the message that
            // onErrorResponse shows.
            @Override
            public VolleyError parseNetworkError(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    final VolleyError err = new VolleyError(new String(error.networkResponse.data));
                    try {
                        JSONObject jsonObject = new JSONObject(err.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    AppUtils.showAlert(jsonObject.getString("msg"), TransporterdetailsActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return err;
                    } catch (JSONException e1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time", TransporterdetailsActivity.this);
                            }
                        });
                        e1.printStackTrace();
                    }
                    return err;
                }
                return error;
            }

        };
        // Same timeout and retry settings as the other two requests.
        int socketTimeout = 5000000;
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
    }
}
