/*
 * Shows, for the logged-in user, a list of paddy requests fetched from a server, inside a screen
 * with a toolbar and a navigation drawer. onCreate sets up the drawer and a RecyclerView whose
 * adapter shares the farmers list. When a network is available, it then posts a JSON body carrying
 * the stored username. The response handler adds one FarmerRecord per element of the "data" array,
 * shows and stores the count, and refreshes the adapter. Server error bodies are shown by
 * parseNetworkError and other failures by the error listener, while onNavigationItemSelected opens
 * other screens from the drawer.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.gov.wb.annadatri.adapter.PaddyRequestAdapter;
import in.gov.wb.annadatri.model.FarmerRecord;
import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaddyrequestsActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    ProgressBar progressBar;
    PaddyRequestAdapter adapter;
    RecyclerView recyclerView;
    /**
     * The list instance passed to the adapter in onCreate; the response handler appends to it and
     * then calls notifyDataSetChanged, so new rows appear only because both hold this same object.
     */
    ArrayList<FarmerRecord> farmers;
    TextView statusText;
    /**
     * Set from farmers.size() after a non-empty response, then shown in statusText and saved under
     * "v_totrec".
     */
    long farmerCount;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        Intent dashIntent;

        if (id == R.id.nav_gallery) {
            dashIntent = new Intent(this, TraderprofileActivity.class);
            startActivity(dashIntent);
        } else if (id == R.id.nav_newfarmer) {
            dashIntent = new Intent(this, ConfirmcpcActivity.class);
            startActivity(dashIntent);
        } else if (id == R.id.nav_home) {
            dashIntent = new Intent(this, MainActivity.class);
            dashIntent.putExtra("sourcePage","lists");
            // setFlags at the next step replaces these flags rather than adding to them, so the
            // intent leaves with only NEW_TASK and CLEAR_TASK, which empties the task so that
            // MainActivity becomes its sole activity.
            dashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            dashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dashIntent);
            // Finishes this screen as well; the drawer is still closed below before returning.
            finish();
        } else if (id == R.id.nav_paddylist) {

        } else if (id == R.id.nav_manage2) {
            dashIntent = new Intent(this, PaddyHelpActivity.class);
            startActivity(dashIntent);
        } else if (id == R.id.nav_manage3) {
            dashIntent = new Intent(this, FaqActivity.class);
            startActivity(dashIntent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout7);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddyrequests);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar7);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout7);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        farmers = new ArrayList<>();
        farmerCount = 0;
        progressBar = (ProgressBar) findViewById(R.id.progressBar15);
        statusText = (TextView) findViewById(R.id.textView243);
        recyclerView = (RecyclerView) findViewById(R.id.rview_paddyreq);
        farmers = new ArrayList<>();
        // Gets the list created on the line above; later appends must go to this same list for the
        // adapter to show them.
        adapter = new PaddyRequestAdapter(farmers, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // With no network the progress bar is hidden again before the method returns.
        progressBar.setVisibility(View.VISIBLE);
        if (!AppUtils.isNetworkAvailable(PaddyrequestsActivity.this)) {
            Toast.makeText(PaddyrequestsActivity.this, getResources().getString(R.string.txt_no_internet),
                    Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            return;
        }
        JSONObject j = new JSONObject();
        try {
            // The body becomes a single key, loginid, holding the username stored under
            // f_username.
            j.put("loginid", PreferenceUtil.getString2(PaddyrequestsActivity.this, "f_username"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fixed once here and sent as the raw POST body by getBody(), so later changes to the stored
        // username do not reach this request.
        final String requestBody = j.toString();
        RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
        // The endpoint is two string resources joined with no separator, so any slash between them
        // must already be part of one of them.
        String url = getResources().getString(R.string.nicbase) + getResources().getString(R.string.niclisturl);
        Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON object skips the list work and lands in the outer
                    // catch, which hides the bar and shows the parser's message.
                    JSONObject jsonObject = new JSONObject(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A reply without a "data" array throws here and is reported by
                                // the toast in the catch below; the bar is hidden after either
                                // path.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty array adds nothing and leaves both the status text and
                                // the stored count as they were.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            // A failure on one element skips only that record:
                                            // with three elements where the second lacks "status",
                                            // two records are added and the count becomes 2.
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            FarmerRecord farmer = new FarmerRecord();
                                            farmer.createdOn = jsonObject1.getString("CreatedOn");
                                            farmer.farmerMobile = jsonObject1.getString("farmer_mobile");
                                            farmer.totalPaddy = jsonObject1.getString("total_paddy");
                                            farmer.farmerName = jsonObject1.getString("farmer_name");
                                            farmer.docId = jsonObject1.getString("docid");
                                            farmer.scheduleDateTime = jsonObject1.getString("scheduledatetime");
                                            farmer.status = jsonObject1.getString("status");
                                            farmer.regNo = jsonObject1.getString("regno");
                                            farmer.registrationNo = jsonObject1.getString("registration_no");
                                            farmers.add(farmer);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    farmerCount = farmers.size();
                                    // The "out of 20" part is fixed text; with 5 records the label
                                    // reads "Farmers Added 5 out of 20".
                                    statusText.setText("Farmers Added " + farmerCount + " out of 20");
                                    // Written as a long under v_totrec each time a non-empty reply
                                    // is parsed.
                                    PreferenceUtil.putLong2(PaddyrequestsActivity.this, "v_totrec", farmerCount);
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                Toast.makeText(PaddyrequestsActivity.this,
                                        "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (JSONException ex) {
                    progressBar.setVisibility(View.GONE);
                    AppUtils.showAlert(ex.getMessage(), PaddyrequestsActivity.this);
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                if (error.getClass() != VolleyError.class) {
                    AppUtils.showAlert(error.getMessage(), PaddyrequestsActivity.this);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                ;
                return params;
            }

            // shows the server's "msg" from the error response body
            @Override
            public VolleyError parseNetworkError(VolleyError response) {
                // With no response body, as on a timeout or no connection, the error is passed on
                // unchanged; its class is then not plain VolleyError, so the listener shows its
                // message.
                if (response.networkResponse == null || response.networkResponse.data == null) {
                    return response;
                }
                // The body bytes are decoded with the platform default charset and become the
                // message of a plain VolleyError, which the listener then skips.
                VolleyError result = new VolleyError(new String(response.networkResponse.data));
                try {
                    // A JSON body without "msg" only prints a trace in the inner catch, so the bar
                    // is hidden but no alert appears; a body that is not JSON gets the generic
                    // alert instead.
                    final JSONObject jsonObject = new JSONObject(result.getMessage().toString());
                    PaddyrequestsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setVisibility(View.GONE);
                            try {
                                AppUtils.showAlert(jsonObject.getString("msg"), PaddyrequestsActivity.this);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    PaddyrequestsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showAlert("Some error occured. Please try again after some time", PaddyrequestsActivity.this);
                        }
                    });
                    e.printStackTrace();
                }
                // Volley hands this returned error to onErrorResponse.
                return result;
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // loginid is also supplied as a form parameter, but since getBody() supplies the body
                // itself, the JSON string above is what gets sent.
                params.put("loginid", PreferenceUtil.getString2(PaddyrequestsActivity.this, "f_username"));
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // Encoded with the platform default charset; every retry sends the same string.
                return requestBody.getBytes();
            }
        };
        // The first value is the initial timeout in milliseconds, 5,000,000 ms or about 83
        // minutes, used with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
