/*
 * Loads the selectable items of one category from the server and passes the user's picks on to the
 * transport screen. onCreate binds an empty list to ItemAdapter, posts the stored mobile number
 * and the category as JSON, and fills that same list from the response's "data" array before
 * asking the adapter to redraw. The selection and quantity live in the shared Record objects, and
 * gonext reads them back when it is called with the name of the row to leave out, then starts
 * TransportActivity. A server error with a JSON body is shown as an alert carrying its "msg".
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.gov.wb.annadatri.adapter.ItemAdapter;
import in.gov.wb.annadatri.model.Record;
import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the items of the category passed in ("category" extra), fetched from the category URL.
 * A tap selects an item (ItemAdapter keeps the selection and the typed quantity in each Record);
 * the "Other" row opens TransportActivity with the selected items.
 */
public class ItemlistActivity extends AppCompatActivity {
    /**
     * Made visible just before the request is queued, and hidden again in both the success
     * listener and the error listener.
     */
    ProgressBar progressBar;
    /**
     * Category name from the launching intent. It is shown as the screen title and sent in the
     * request body, and is null when the extra is absent.
     */
    String category;
    /**
     * Backing list shared by reference with ItemAdapter, so rows appended in onResponse appear
     * once notifyDataSetChanged runs. It stays empty when offline or when the request fails.
     */
    ArrayList<Record> items;
    RecyclerView recyclerView;
    ItemAdapter adapter;

    /**
     * Called by ItemAdapter when the row named catname ("Other") is tapped: the list's way on.
     * The other selected items go on as parallel comma-separated strings of names and
     * quantities, as TransporterdetailsActivity splits them.
     */
    public void gonext(String catname) {
        // Builds the two strings in step, so the n-th name matches the n-th quantity, with a comma
        // before every entry but the first. Example: selected A (area 2), Other and B (area 5)
        // with catname "Other" give names "A,B" and quantities "2,5".
        StringBuilder names = new StringBuilder();
        StringBuilder quantities = new StringBuilder();
        for (Record item : items) {
            // Only selected records count, and the row whose id equals catname is skipped even
            // when it is selected.
            if (item.verified && !item.id.equals(catname)) {
                if (names.length() > 0) {
                    names.append(",");
                    quantities.append(",");
                }
                names.append(item.id);
                quantities.append(String.valueOf(item.area));
            }
        }
        // If nothing but the skipped row was chosen, an alert is shown and the screen stays where
        // it is.
        if (names.length() == 0) {
            AppUtils.showAlert("Please select at least one item", this);
            return;
        }
        Intent intent = new Intent(this, TransportActivity.class);
        // The same joined names go under both "item" and "itemshow".
        intent.putExtra("item", names.toString());
        intent.putExtra("itemshow", names.toString());
        intent.putExtra("qty", quantities.toString());
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itemlist);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_itemlist);

        category = getIntent().getStringExtra("category");
        ((TextView) findViewById(R.id.textView_category)).setText(category);

        items = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.itemlist);
        adapter = new ItemAdapter(items, ItemlistActivity.this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With no network, only a toast appears and no request is made, so the list stays empty
        // and the progress bar stays hidden.
        if (!AppUtils.isNetworkAvailable(ItemlistActivity.this)) {
            Toast.makeText(ItemlistActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);

        JSONObject jsonBody = new JSONObject();
        try {
            // The mobile number saved under "f_username" and the category together form the JSON
            // body.
            jsonBody.put("mobileno", PreferenceUtil.getString2(ItemlistActivity.this, "f_username"));
            jsonBody.put("category", category);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String requestBody = jsonBody.toString();

        // Posts to baseurl plus caturl; the body and its content type come from the overrides
        // below.
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.baseurl) + getResources().getString(R.string.caturl), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // A reply that is not JSON, or that lacks a "data" array, jumps to the outer
                    // catch: a toast appears and the list is left as it was.
                    JSONArray jArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each row has its own try, so a row missing "allowedvalue" or
                        // "agile_lovvaluesid" is skipped while the rest still load.
                        try {
                            JSONObject jsonObject = jArray.getJSONObject(i);
                            Record item = new Record();
                            // The trimmed "allowedvalue" becomes the id, which gonext joins into
                            // the names and compares with catname. "agile_lovvaluesid" is kept in
                            // address.
                            item.id = jsonObject.getString("allowedvalue").trim();
                            item.address = jsonObject.getString("agile_lovvaluesid");
                            items.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The adapter is redrawn once, after the whole array has been added.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    Toast.makeText(ItemlistActivity.this, "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // Only logs. Any alert was already raised in parseNetworkError, and the error it
                // returns is the one received here.
                Log.d("err----", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public byte[] getBody() {
                // String.getBytes() uses the platform default charset, which on Android is UTF-8.
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Runs off the UI thread: shows the server's "msg", or a generic alert when the body
            // is not JSON.
            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {
                // Without a response body, as on a timeout or a lost connection, the error passes
                // through unchanged and no alert is shown.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    // The raw body becomes the message of the replacement error, so
                    // onErrorResponse logs the server's text.
                    VolleyError parsed = new VolleyError(new String(volleyError.networkResponse.data));
                    try {
                        final JSONObject jsonObject = new JSONObject(parsed.getMessage());
                        // The dialog has to be shown on the main thread. A JSON body without "msg"
                        // ends in the inner catch, and no alert appears.
                        ItemlistActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    AppUtils.showAlert(jsonObject.getString("msg"), ItemlistActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        ItemlistActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                AppUtils.showAlert("Some error occured. Please try again after some time", ItemlistActivity.this);
                            }
                        });
                        e.printStackTrace();
                    }
                    volleyError = parsed;
                }
                return volleyError;
            }
        };

        // DefaultRetryPolicy takes the initial timeout in milliseconds, so each attempt may wait
        // 5,000,000 ms (about 83 minutes), with Volley's default retry count and backoff
        // multiplier.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request goes onto the app-wide queue held by VolleySingleton, and its callbacks
        // arrive later on the main thread.
        VolleySingleton.getInstance(ItemlistActivity.this).requestQueue.add(mStringRequest);
    }
}
