/*
 * Shows a list of categories fetched from a server and opens the next screen for the one chosen.
 * onCreate reads the "source" extra and, if a network is available, posts the user's stored mobile
 * number as JSON on the shared Volley queue. It then binds the categories list to the RecyclerView
 * through the adapter. The success listener fills that same list from the response's "data" array
 * and notifies the adapter, while parseNetworkError and onErrorResponse together show one alert
 * per failed request. gonext picks the next activity from the chosen item and from source.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import in.gov.wb.annadatri.adapter.CategoryAdapter;
import in.gov.wb.annadatri.model.Holder;
import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {
    ProgressBar progressBar;

    /**
     * Set from the "source" intent extra in onCreate; gonext compares it with "register" to choose
     * the screen opened for "Paddy".
     */
    String source;

    /**
     * The adapter holds this same list: the response listener appends to it and then calls
     * notifyDataSetChanged, so replacing the list after the adapter is built would leave the
     * adapter showing the old one.
     */
    ArrayList<Holder> categories;

    private RecyclerView recyclerView;

    CategoryAdapter adapter;

    /**
     * Only the exact text "Paddy" takes the first branch, and source then picks the screen:
     * gonext("Paddy") opens LandformActivity when source is "register" and QuotationActivity for
     * any other value. Any other item, such as "Wheat", opens ItemlistActivity with the item as
     * its "category" extra.
     */
    public void gonext(String item)
    {
        if(item.equals("Paddy")) {
            if(source.equals("register")) {
                Intent i = new Intent(this, LandformActivity.class);
                i.putExtra("category", "Paddy");
                i.putExtra("item", "Peddy");
                startActivity(i);
            }
            else {
                Intent i = new Intent(this, QuotationActivity.class);
                i.putExtra("category", "Paddy");
                i.putExtra("item", "Peddy");
                startActivity(i);
            }

        }else {
            Intent i = new Intent(this, ItemlistActivity.class);
            i.putExtra("category", item);
            startActivity(i);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);

        source = getIntent().getStringExtra("source");

        categories = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);
        // With no network the request is never queued and the list stays empty, but the empty
        // adapter is still attached below.
        if (!AppUtils.isNetworkAvailable(CategoryActivity.this)) {
            Toast.makeText(CategoryActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
        } else {

            JSONObject jsonBody = new JSONObject();

            try {
                // The same stored mobile number is also returned by getParams, but the bytes
                // actually sent come from getBody.
                jsonBody.put("mobileno", PreferenceUtil.getString2(CategoryActivity.this, "f_username"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            final String requestBody = jsonBody.toString();


            // Volley delivers these callbacks on the main thread after onCreate has returned, so
            // adapter, which is assigned at the end of onCreate, is already set when the response
            // is handled.
            StringRequest mStringRequest = new StringRequest(Request.Method.POST, getResources().getString(R.string.baseurl) + getResources().getString(R.string.caturl), new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {

                    try {
                        // A response that is not a JSON object falls to the catch below, which
                        // hides the progress bar and shows the parser's message.
                        final JSONObject jsonObject1 = new JSONObject(response);

                        CategoryActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    JSONArray jArray = jsonObject1.getJSONArray("data");
                                    // An empty "data" array adds nothing and skips the adapter
                                    // notification; the progress bar is hidden in both cases.
                                    if (jArray.length() > 0) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            // A bad element is skipped on its own, so one faulty
                                            // entry does not drop the rest: three entries where
                                            // the second lacks "allowedvalue" give two rows.
                                            try {
                                                JSONObject jsonObject = jArray.getJSONObject(i);
                                                // The trimmed "allowedvalue" is the displayed text,
                                                // and the "agile_lovvaluesid" value is kept as the
                                                // holder's label.
                                                Holder holder = new Holder(jsonObject.getString("allowedvalue").toString().trim());
                                                holder.label = jsonObject.getString("agile_lovvaluesid");
                                                categories.add(holder);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e1) {
                                    // Reached when the response object has no "data" array.
                                    Toast.makeText(CategoryActivity.this, "Some error occured. Please try again later", Toast.LENGTH_SHORT).show();
                                    e1.printStackTrace();
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    } catch (JSONException e) {
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showAlert(e.getMessage(), CategoryActivity.this);

                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    // A plain VolleyError holds the body whose msg parseNetworkError has already shown.
                    if (error.getClass() != VolleyError.class) {
                        AppUtils.showAlert(error.getMessage(), CategoryActivity.this);
                    }
                }
            }
            ) {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("mobileno", PreferenceUtil.getString2(CategoryActivity.this, "f_username"));
                    return params;
                }

                @Override
                public byte[] getBody() {
                    // The JSON built before the request is encoded with the platform's default
                    // charset.
                    return requestBody.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    return headers;
                }

                // replaces the error with one carrying the response body and shows the server's "msg"
                @Override
                public VolleyError parseNetworkError(VolleyError volleyError) {
                    // Volley calls this method on a worker thread, which is why the views are
                    // touched only through runOnUiThread. Without a response body, the original
                    // error subclass, for example a timeout, is returned unchanged and
                    // onErrorResponse alerts its message.
                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                        String parsed = new String(volleyError.networkResponse.data);

                        // The exact VolleyError class marks the error as already shown;
                        // onErrorResponse checks for it to avoid a second alert.
                        VolleyError result = new VolleyError(parsed);


                        try {
                            final JSONObject jsonObject = new JSONObject(result.getMessage());
                            CategoryActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    try {
                                        AppUtils.showAlert(jsonObject.getString("msg"), CategoryActivity.this);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A body that is not JSON still gets a generic alert, so the user sees
                            // exactly one message.
                            CategoryActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    AppUtils.showAlert("Some error occured. Please try again after some time", CategoryActivity.this);
                                }
                            });
                            e.printStackTrace();
                        }

                        volleyError = result;

                    }

                    return volleyError;

                }

            };

            // 5000000 ms is 5000 seconds, about 83 minutes per attempt; DefaultRetryPolicy grows
            // the timeout by the backoff multiplier on each retry.
            int socketTimeout = 5000000;
            DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            mStringRequest.setRetryPolicy(policy);
            VolleySingleton.getInstance(CategoryActivity.this).requestQueue.add(mStringRequest);
        }
        recyclerView = (RecyclerView) findViewById(R.id.catlist);

        adapter = new CategoryAdapter(categories, CategoryActivity.this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(CategoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);

    }
}
