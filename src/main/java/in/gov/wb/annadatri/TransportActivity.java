/*
 * Collects a transport request for the selected vegetables. The user picks source and destination
 * district, subdivision, block type and block from spinners filled by the server, and enters
 * addresses, pincodes and a vehicle; gothank2 then checks the form and passes the values on to
 * TransporterdetailsActivity. onCreate wires the views, fills the fixed block-type and
 * vehicle-type lists and sends the first district lookup. Each district selection sets the shared
 * currentUrl and currentRequestKind and calls refreshDistricts, and each subdivision or block-type
 * selection sets blockRequestKind and calls loadBlocks. Both methods POST a JSON body through the
 * shared Volley queue and copy the kind at send time, so each reply fills the matching spinner.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.gov.wb.annadatri.adapter.CategoryTextAdapter;
import in.gov.wb.annadatri.model.Name;
import in.gov.wb.annadatri.model.Pair;
import in.gov.wb.annadatri.model.Selection;
import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransportActivity extends AppCompatActivity {
    /**
     * One of "block_s" or "block_d". The subdivision and block-type listeners set it before each
     * loadBlocks call, and it selects which side's district, subdivision and type are sent and
     * which block spinner receives the reply.
     */
    String blockRequestKind;
    /**
     * One of "dist_s", "subdiv_s" or "subdiv_d". loadDistricts copies it at send time to choose
     * the dist value and the target spinner; any value other than the two subdivision kinds is
     * handled as a district load.
     */
    String currentRequestKind;
    /**
     * Built over the vehicles list in onCreate; addVehicle appends to that list and then notifies
     * this adapter.
     */
    CategoryTextAdapter vehicleAdapter;
    ArrayList<Name> vehicles;
    ArrayList<String> blockNames;
    ArrayList<String> blockTypes;
    RecyclerView vehicleList;
    /**
     * Path appended to the baseurl string by loadDistricts: districturl until any district is
     * selected, subdivurl afterwards.
     */
    String currentUrl;
    /**
     * Read from the "item" extra and forwarded untouched by gothank2.
     */
    String item;
    ProgressBar progressBar;
    /**
     * itemShown only feeds selectedItemLabel; qty prefills quantityField, and the edited, trimmed
     * text of that field is what gets forwarded.
     */
    String itemShown, qty;
    EditText quantityField, sourceAddressField, sourcePincodeField, destAddressField, destPincodeField, vehicleNumberField;
    Spinner sourceDistrictSpinner, sourceSubdivSpinner, sourceBlockTypeSpinner, sourceBlockSpinner,
    destDistrictSpinner, destSubdivSpinner, destBlockTypeSpinner, destBlockSpinner, vehicleTypeSpinner;
    TextView selectedItemLabel;

    /**
     * Gets one key/data pair, district name and district_masterid, for each entry of a district
     * reply.
     */
    ArrayList<Pair> districts;
    /**
     * Each loadDistricts reply replaces this with a new list, so a spinner filled earlier keeps
     * the list it was given then.
     */
    ArrayList<String> subdivisionNames;
    ArrayList<String> vehicleTypes;
    /**
     * Adapter for sourceDistrictSpinner only; the destination spinner gets its own adapter over
     * the same name list.
     */
    ArrayAdapter districtAdapter;

    /**
     * Names picked in the source and destination spinners. sourceDistrict and destDistrict start
     * as empty strings, and the others stay null until their spinner reports a selection.
     */
    String sourceDistrict, sourceSubdiv, sourceBlockType, sourceBlock;
    String destDistrict, destSubdiv, destBlockType, destBlock;
    /**
     * Set from the vehicle-type spinner, which offers the four fixed entries added in onCreate.
     */
    String vehicleType;

    public void addVehicle(View v) {
        // The text is trimmed and then added as given, even when it is empty.
        String vno = vehicleNumberField.getText().toString().trim();
        Name e = new Name(vno);
        vehicles.add(e);
        // notify the adapter that the vehicle list changed
        vehicleAdapter.notifyDataSetChanged();
    }

    /**
     * Sends one lookup to baseurl plus currentUrl and fills a district or subdivision spinner from
     * the "data" array of the reply. Kind "subdiv_d" sends destDistrict and fills
     * destSubdivSpinner, and "subdiv_s" sends sourceDistrict and fills sourceSubdivSpinner. Any
     * other kind sends sourceDistrict and fills both district spinners. Example: kind "subdiv_d"
     * with destDistrict "A" gives the body {"mobileno":<stored value>,"dist":"A"}.
     */
    private void loadDistricts() {
        // With no network, only a toast is shown, the progress bar is hidden and no request is
        // queued.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            // The value stored under "f_username" goes out as mobileno with every lookup.
            jobj.put("mobileno", PreferenceUtil.getString2(this, "f_username"));

            // On the first call from onCreate the kind is "dist_s" and sourceDistrict is the empty
            // string set there, so dist is sent empty.
            jobj.put("dist", (currentRequestKind.equals("subdiv_d")) ? destDistrict : sourceDistrict);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serialized now, so selections that change the shared fields later do not alter a request
        // that is already queued.
        final String requestBody = jobj.toString();
        // Copied because currentRequestKind can change before the reply arrives, for example when
        // both district listeners run one after the other.
        final String requestKind = currentRequestKind;

        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;

        String apiUrl=getResources().getString(R.string.baseurl) + currentUrl;

        Request request = new StringRequest(Request.Method.POST, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            // A reply that is not JSON fails here and goes to the outer catch,
                            // which hides the progress bar and shows the parser's message in an
                            // alert.
                            final JSONObject obj = new JSONObject(response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // A reply without a "data" array throws here and the catch
                                        // shows a toast; the finally hides the progress bar on
                                        // every path through this block.
                                        JSONArray jsonArray = obj.getJSONArray("data");
                                        subdivisionNames = new ArrayList<>();
                                        // With an empty array no spinner is touched, so each keeps
                                        // the list it showed before.
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // Caught per entry, so an entry missing a key is
                                                // logged and skipped while the rest are still added.
                                                try {
                                                    if (requestKind.equals("subdiv_s") || requestKind.equals("subdiv_d")) {
                                                        JSONObject obj = jsonArray.getJSONObject(i);
                                                        Selection ns = new Selection();
                                                        // For subdivision replies only the trimmed
                                                        // "subdivision" text goes into the spinner list.
                                                        ns.code = obj.getString("subdivision").trim();
                                                        ns.label = obj.getString("subdivision_masterid").trim();
                                                        subdivisionNames.add(ns.code);
                                                    } else {
                                                        JSONObject obj = jsonArray.getJSONObject(i);
                                                        Pair ns = new Pair();
                                                        // District replies fill both the pair list and the
                                                        // name list, in reply order.
                                                        ns.key = obj.getString("district_name").trim();
                                                        ns.data = obj.getString("district_masterid").trim();
                                                        districts.add(ns);
                                                        subdivisionNames.add(ns.key);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The kind is the one taken when the request was sent,
                                            // so each list lands in the spinner it was asked for.
                                            if (requestKind.equals("subdiv_s")) {
                                                sourceSubdivSpinner.setAdapter(new ArrayAdapter(TransportActivity.this, android.R.layout.simple_spinner_dropdown_item, subdivisionNames));
                                            }
                                            else if (requestKind.equals("subdiv_d")) {
                                                destSubdivSpinner.setAdapter(new ArrayAdapter(TransportActivity.this, android.R.layout.simple_spinner_dropdown_item, subdivisionNames));
                                            }
                                            else {
                                            // Both district spinners show the same name list. Each
                                            // one has its own listener, so a selection in either
                                            // spinner starts its own subdivision lookup.
                                            districtAdapter = new ArrayAdapter<String>(TransportActivity.this, android.R.layout.simple_spinner_dropdown_item, subdivisionNames);
                                            districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            sourceDistrictSpinner.setAdapter(districtAdapter);
                                            destDistrictSpinner.setAdapter(new ArrayAdapter(TransportActivity.this, android.R.layout.simple_spinner_dropdown_item, subdivisionNames));
                                        }

                                            }

                                    } catch (JSONException e) {
                                        Toast.makeText(TransportActivity.this, "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    } finally {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                }
                            });

                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showAlert(e.getMessage(), TransportActivity.this);
                            e.printStackTrace();
                        }

                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                        if (error.getClass() != VolleyError.class) {
                            // Errors without a network response, such as a timeout, keep their
                            // subclass through parseNetworkError and are shown here with their own
                            // message.
                            AppUtils.showAlert(error.getMessage(), TransportActivity.this);
                        }
                    }
                }
        ) {
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                // Volley calls this before the error listener. When the server sent a body, it
                // becomes a plain VolleyError whose message is the body text.
                if (response.networkResponse != null) {
                    if (response.networkResponse.data != null) {
                        VolleyError err = new VolleyError(new String(response.networkResponse.data));
                        try {
                            // A JSON body has its "msg" value shown in an alert; if it has no
                            // "msg", the error is only logged.
                            final JSONObject obj = new JSONObject(err.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    try {
                                        AppUtils.showAlert(obj.getString("msg"), TransportActivity.this);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            // A body that is not JSON gets a generic alert instead.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert("Some error occured. Please try again after some time", TransportActivity.this);
                                }
                            });
                            e.printStackTrace();
                        }
                        // The replacement error's message is the raw body text, which the error
                        // listener above does not show again.
                        response = err;
                    }
                }

                // Without a network response or body, the original error passes through unchanged.
                return response;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                // The body from getBody() is JSON, so this header and the content type from getBodyContentType() both
                // declare JSON.
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Builds mobileno and dist from the shared fields as they stand at the moment of the
            // call.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileno", PreferenceUtil.getString2(TransportActivity.this, "f_username"));
                params.put("dist", (currentRequestKind.equals("subdiv_d")) ? destDistrict : sourceDistrict);
                return params;
            }

            // Returns the body that was serialized before the request was queued.
            @Override
            public byte[] getBody() {
                return requestBody.getBytes();
            }
        };

        // The initial timeout is 5,000,000 ms, which is 5,000 s or about 83 minutes, with Volley's
        // default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Shows the progress bar before the lookup. If the network check fails, loadDistricts hides it
     * again.
     */
    public final void refreshDistricts() {
        progressBar.setVisibility(View.VISIBLE);
        loadDistricts();
    }

    /**
     * Fetches block names for one side from baseurl plus blockurl and fills that side's block
     * spinner. The progress bar is shown first and hidden again when there is no network, on any
     * reply and on any error. blockRequestKind picks the side: "block_d" sends destDistrict,
     * destSubdiv and destBlockType, and any other value sends the source fields. Example: when the
     * destination block-type spinner picks "MUNICIPALITY", the body holds dist = destDistrict,
     * subdiv = destSubdiv and type "MUNICIPALITY", and the reply fills destBlockSpinner.
     */
    public final void loadBlocks() {
        progressBar.setVisibility(View.VISIBLE);

        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }

        JSONObject jobj = new JSONObject();
        try {
            jobj.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            if (blockRequestKind.equals("block_d")) {
                jobj.put("dist", destDistrict);
                jobj.put("subdiv", destSubdiv);
                jobj.put("type", destBlockType);
            }
            else {
                jobj.put("dist", sourceDistrict);
                jobj.put("subdiv", sourceSubdiv);
                jobj.put("type", sourceBlockType);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serialized now, so the dist, subdiv and type sent are the values at the moment of the
        // call.
        final String requestBody = jobj.toString();
        final String requestKind = blockRequestKind;

        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;

        String apiUrl=getResources().getString(R.string.baseurl) + getResources().getString(R.string.blockurl);

        Request request = new StringRequest(Request.Method.POST, apiUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        try {
                            final JSONObject obj = new JSONObject(response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // Handled the same way as in loadDistricts: a reply that
                                        // is not JSON gives an alert, a missing "data" array gives
                                        // a toast, an empty array leaves the spinner unchanged,
                                        // and the finally always hides the progress bar.
                                        JSONArray jsonArray = obj.getJSONArray("data");
                                        blockNames = new ArrayList<>();
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                try {
                                                    JSONObject obj = jsonArray.getJSONObject(i);
                                                    // Only "block_name" is read, trimmed; an entry
                                                    // without it is logged and skipped.
                                                    blockNames.add(obj.getString("block_name").trim());

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The side is the one taken when the request was sent,
                                            // so each list lands in the spinner it was asked for.
                                            if (requestKind.equals("block_d")) {
                                                destBlockSpinner.setAdapter(new ArrayAdapter(TransportActivity.this, android.R.layout.simple_spinner_dropdown_item, blockNames));
                                            }
                                            else {
                            sourceBlockSpinner.setAdapter(new ArrayAdapter(TransportActivity.this, android.R.layout.simple_spinner_dropdown_item, blockNames));
                                            }

                                        }

                                    } catch (JSONException e) {
                                        Toast.makeText(TransportActivity.this, "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    } finally {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                }
                            });

                        } catch (JSONException e) {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showAlert(e.getMessage(), TransportActivity.this);
                            e.printStackTrace();
                        }

                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                        if (error.getClass() != VolleyError.class) {
                            AppUtils.showAlert(error.getMessage(), TransportActivity.this);
                        }
                    }
                }
        ) {
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                // Same body handling as in loadDistricts. A JSON body shows its "msg", any other
                // body shows a generic message, and returning a plain VolleyError keeps the error
                // listener from showing a second alert.
                if (response.networkResponse != null) {
                    if (response.networkResponse.data != null) {
                        VolleyError err = new VolleyError(new String(response.networkResponse.data));
                        try {
                            final JSONObject obj = new JSONObject(err.getMessage());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    try {
                                        AppUtils.showAlert(obj.getString("msg"), TransportActivity.this);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert("Some error occured. Please try again after some time", TransportActivity.this);
                                }
                            });
                            e.printStackTrace();
                        }
                        response = err;
                    }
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
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobileno", PreferenceUtil.getString2(TransportActivity.this, "f_username"));

                if (blockRequestKind.equals("block_d")) {
                    params.put("dist", destDistrict);
                    params.put("subdiv", destSubdiv);
                    params.put("type", destBlockType);
                }
                else {
                    params.put("dist", sourceDistrict);
                    params.put("subdiv", sourceSubdiv);
                    params.put("type", sourceBlockType);
                }

                return params;
            }

            @Override
            public byte[] getBody() {
                return requestBody.getBytes();
            }
        };

        // Same long timeout and default retry settings as loadDistricts.
        request.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    /**
     * Binds the views, sets the starting values of the shared request fields, fills the fixed
     * spinner lists, sends the first district lookup and then attaches one selection listener to
     * each spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport);
        vehicleNumberField = (EditText) findViewById(R.id.editText43);
        vehicleList = (RecyclerView) findViewById(R.id.list_vehicle);
        selectedItemLabel = (TextView) findViewById(R.id.textView91);
        progressBar = (ProgressBar) findViewById(R.id.progressBar8);

        sourceDistrictSpinner = (Spinner) findViewById(R.id.spinner15);
        sourceSubdivSpinner = (Spinner) findViewById(R.id.spinner16);
        destDistrictSpinner = (Spinner) findViewById(R.id.spinner17);
        destSubdivSpinner = (Spinner) findViewById(R.id.spinner18);
        sourceBlockTypeSpinner = (Spinner) findViewById(R.id.spinner19);
        sourceBlockSpinner = (Spinner) findViewById(R.id.spinner20);
        destBlockTypeSpinner = (Spinner) findViewById(R.id.spinner21);
        destBlockSpinner = (Spinner) findViewById(R.id.spinner22);
        vehicleTypeSpinner = (Spinner) findViewById(R.id.spinner23);
        quantityField = (EditText) findViewById(R.id.editText40);
        sourceAddressField = (EditText) findViewById(R.id.editText45);
        sourcePincodeField = (EditText) findViewById(R.id.editText50);
        destAddressField = (EditText) findViewById(R.id.editText42);
        destPincodeField = (EditText) findViewById(R.id.editText46);
        vehicleNumberField = (EditText) findViewById(R.id.editText51);

        // Fixed choices for both block-type spinners; the selected text is sent as the type field
        // by loadBlocks.
        blockTypes = new ArrayList<>();
        blockTypes.add("BLOCK");
        blockTypes.add("MUNICIPALITY");

        districts = new ArrayList<>();
        subdivisionNames = new ArrayList<>();

        // Fixed vehicle types; the chosen text is forwarded as vtype.
        vehicleTypes = new ArrayList<>();
        vehicleTypes.add("Truck");
        vehicleTypes.add("Matador");
        vehicleTypes.add("Van");
        vehicleTypes.add("Other");

        // Starting state for the first lookup: the district-list URL, kind "dist_s" and empty
        // district fields.
        currentUrl = getResources().getString(R.string.districturl);
        sourceDistrict = destDistrict = "";
        currentRequestKind = "dist_s";
        blockRequestKind = "block_s";

        Intent intent = getIntent();
        // Each extra is read once. A missing "itemshow" is null, and string concatenation then
        // shows it as "null" in the label.
        item = intent.getStringExtra("item");
        itemShown = intent.getStringExtra("itemshow");
        qty = intent.getStringExtra("qty");

        quantityField.setText(qty);
        selectedItemLabel.setText("Selected Vegetables : " + itemShown);

        // addVehicle appends to this list and notifies the adapter.
        vehicles = new ArrayList<>();
        vehicleAdapter = new CategoryTextAdapter(vehicles, this);
        vehicleList.setAdapter(vehicleAdapter);
        LinearLayoutManager lLayout = new LinearLayoutManager(this);
        vehicleList.setLayoutManager(lLayout);

        // The block-type spinners get their fixed lists before any block lookup, so their
        // listeners can supply the type field.
        sourceBlockTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, blockTypes));
        destBlockTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, blockTypes));
        vehicleTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, vehicleTypes));

        // Kind "dist_s" makes the reply fill both district spinners.
        refreshDistricts();

        sourceDistrictSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected name is stored and sent as dist; the reply fills
                // sourceSubdivSpinner.
                sourceDistrict = sourceDistrictSpinner.getSelectedItem().toString();
                currentUrl = getResources().getString(R.string.subdivurl);
                // Both fields are shared with the destination listener and are read when the
                // request is sent.
                currentRequestKind = "subdiv_s";
                refreshDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        destDistrictSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mirror of the source listener with kind "subdiv_d", so the reply fills
                // destSubdivSpinner.
                destDistrict = destDistrictSpinner.getSelectedItem().toString();
                currentUrl = getResources().getString(R.string.subdivurl);
                currentRequestKind = "subdiv_d";
                refreshDistricts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sourceSubdivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A change of either subdivision or block type reloads the source blocks, so each
                // request pairs the latest subdivision with the latest type.
                sourceSubdiv = sourceSubdivSpinner.getSelectedItem().toString();
                blockRequestKind = "block_s";
                loadBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sourceBlockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sourceBlockType = sourceBlockTypeSpinner.getSelectedItem().toString();
                blockRequestKind = "block_s";
                loadBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sourceBlockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only stored here; gothank2 requires it and forwards it as source_block.
                sourceBlock = sourceBlockSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        destSubdivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Destination counterpart: kind "block_d" makes loadBlocks send the destination
                // fields and fill destBlockSpinner.
                destSubdiv = destSubdivSpinner.getSelectedItem().toString();
                blockRequestKind = "block_d";
                loadBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        destBlockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                destBlockType = destBlockTypeSpinner.getSelectedItem().toString();
                blockRequestKind = "block_d";
                loadBlocks();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        destBlockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Forwarded by gothank2 as dest_block, where it is not checked.
                destBlock = destBlockSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        vehicleTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // gothank2 checks the stored text for emptiness and forwards it as vtype.
                vehicleType = vehicleTypeSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                vehicleType = vehicleTypeSpinner.getSelectedItem().toString();
            }
        });
    }

    /**
     * Checks the form in a fixed order and stops at the first failure. Text fields get an inline
     * error and focus, and spinner choices get an alert. It checks only the quantity, the source
     * district, subdivision, block, address and pincode, the vehicle number field and the vehicle
     * type. The destination values and the source block type are forwarded as they stand. When
     * every check passes, the form values go into an intent that starts
     * TransporterdetailsActivity.
     */
    public void gothank2(View v) {
        if (TextUtils.isEmpty(quantityField.getText())) {
            quantityField.setError("This field is required!");
            quantityField.requestFocus();
        }
        else if (TextUtils.isEmpty(sourceDistrict) || sourceDistrict.equals("-Select-")) {
            AppUtils.showAlert("Source address district is mandatory", this);
        }
        else if (TextUtils.isEmpty(sourceSubdiv) || sourceSubdiv.equals("-Select-")) {
            AppUtils.showAlert("Source address sub division is mandatory", this);
        }
        else if (TextUtils.isEmpty(sourceBlock) || sourceBlock.equals("-Select-")) {
            AppUtils.showAlert("Source address block is mandatory", this);
        }
        else if (TextUtils.isEmpty(sourceAddressField.getText())) {
            sourceAddressField.setError("This field is required!");
            sourceAddressField.requestFocus();
        }
        else if (TextUtils.isEmpty(sourcePincodeField.getText())) {
            sourcePincodeField.setError("This field is required!");
            sourcePincodeField.requestFocus();
        }
        else if (!sourcePincodeField.getText().toString().startsWith("7")) {
            sourcePincodeField.setError("Invalid Pincode!");
            sourcePincodeField.requestFocus();
        }
        else if (TextUtils.isEmpty(vehicleNumberField.getText())) {
            vehicleNumberField.setError("This field is required!");
            vehicleNumberField.requestFocus();
        }
        else if (TextUtils.isEmpty(vehicleType)) {
            AppUtils.showAlert("Vehicle type is mandatory", this);
        }
        else {
            // Typed fields are forwarded as trimmed text and spinner choices as stored.
            Intent intent = new Intent(this, TransporterdetailsActivity.class);
            intent.putExtra("item", item);
            intent.putExtra("qty", quantityField.getText().toString().trim());
            intent.putExtra("source_district", sourceDistrict);
            intent.putExtra("source_subdiv", sourceSubdiv);
            intent.putExtra("source_blocktype", sourceBlockType);
            intent.putExtra("source_block", sourceBlock);
            intent.putExtra("source_add", sourceAddressField.getText().toString().trim());
            intent.putExtra("source_pincode", sourcePincodeField.getText().toString().trim());
            intent.putExtra("dest_district", destDistrict);
            intent.putExtra("dest_subdiv", destSubdiv);
            intent.putExtra("dest_blocktype", destBlockType);
            intent.putExtra("dest_block", destBlock);
            intent.putExtra("dest_add", destAddressField.getText().toString().trim());
            intent.putExtra("dest_pincode", destPincodeField.getText().toString().trim());
            intent.putExtra("vehicleno", vehicleNumberField.getText().toString().trim());
            intent.putExtra("vtype", vehicleType);
            startActivity(intent);
        }

    }

    public void validate() {

    }


}
