/*
 * Collects a bank account number and an IFSC code, then asks the server to check them before
 * mobile validation. onCreate keeps the registration values passed in the intent and fills the
 * bank spinner from the local master_ifsc table. It wires the spinners so that choosing a bank
 * reloads that bank's IFSC codes and choosing a code sets ifscCode. submitBank validates the form
 * and posts JSON through PaddybankinfoActivity$6. PaddybankinfoActivity$4 and $4$1 handle the
 * reply and pass the stored values and entered bank details on to MobilevalidateActivity.
 */
package in.gov.wb.annadatri;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.DatabaseManager;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener; onCreate registers it with the NavigationView.
 */
public class PaddybankinfoActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    Spinner bankSpinner, ifscSpinner;
    EditText accountNoField, confirmAccountField, bankNameField, ifscInputField, branchField;
    ProgressBar progressBar;
    String selectedBankName;
    /**
     * True until the account field first changes focus; it limits the caution dialog to one
     * showing.
     */
    boolean firstFocus;

    DatabaseManager dbHelper;
    /**
     * bankNames backs bankSpinner; ifscCodes is rebuilt on each bank selection and backs
     * ifscSpinner.
     */
    ArrayList<String> bankNames, ifscCodes;
    /**
     * Set only by ifscSpinner's callbacks; while it is empty, submitBank refuses to send.
     */
    String ifscCode;

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_gallery) {
            Intent intent = new Intent(this, TraderprofileActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_home) {
            Intent t = new Intent(this, MainActivity.class);
            t.putExtra("sourcePage", "lists");
            t.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces the flags added on the line before, so the intent keeps only
            // NEW_TASK and CLEAR_TASK: the current task is cleared and MainActivity starts as its
            // root.
            t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(t);
            finish();

        } else if (id == R.id.nav_paddylist) {
            Intent intent = new Intent(this, PaddyrequestsActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_manage2) {
            Intent intent = new Intent(this, PaddyHelpActivity.class);
            startActivity(intent);
        }
        else if (id == R.id.nav_manage3) {
            Intent intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
        }

        // The drawer closes after any item, including one that matches no branch, and returning
        // true marks the item as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout10);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Registration values read from the incoming intent in onCreate; this activity never changes
     * them, and PaddybankinfoActivity$4$1 passes each one on under the same extra key.
     */
    String village, pincode, fatherName, relation, landKhatian, landMouza, landDaagNo, landArea,
            totalQty, krishokId, caste, cpcCode, saleDate, aadhaar, ownerType;

    /**
     * CPC and location values, stored and passed on the same way.
     */
    String cpcName, cpcNo, cpcVoter, district, subDivision, blockType, block, gramPanchayat, policeStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddybankinfo);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar10);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout10);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        accountNoField = (EditText) findViewById(R.id.editText72);
        confirmAccountField = (EditText) findViewById(R.id.editText73);
        bankNameField = (EditText) findViewById(R.id.editText74);
        ifscInputField = (EditText) findViewById(R.id.editText75);
        branchField = (EditText) findViewById(R.id.editText76);
        progressBar = (ProgressBar) findViewById(R.id.progressBar14);
        bankSpinner = (Spinner) findViewById(R.id.spinner36);
        ifscSpinner = (Spinner) findViewById(R.id.spinner35);

        // Arms the caution dialog for the first focus change of the account field.
        firstFocus = true;

        dbHelper = DatabaseManager.getInstance(this);

        Intent t = getIntent();

        cpcName = t.getStringExtra("cpcName");
        cpcNo = t.getStringExtra("cpcno");
        cpcVoter = t.getStringExtra("cpcVoter");

        district = t.getStringExtra("str_dist");
        subDivision = t.getStringExtra("str_subdiv");
        blockType = t.getStringExtra("str_blocktype");
        block = t.getStringExtra("str_block");
        gramPanchayat = t.getStringExtra("str_gp");
        policeStation = t.getStringExtra("str_police");

        village = t.getStringExtra("vill");
        pincode = t.getStringExtra("pincode");
        fatherName = t.getStringExtra("fathername");
        relation = t.getStringExtra("relation");
        landKhatian = t.getStringExtra("land_khatian");
        landMouza = t.getStringExtra("land_mouza");
        landDaagNo = t.getStringExtra("land_daagno");
        landArea = t.getStringExtra("land_area");
        totalQty = t.getStringExtra("totalqty");
        krishokId = t.getStringExtra("str_krishok");
        caste = t.getStringExtra("str_caste");
        cpcCode = t.getStringExtra("str_cpc");
        saleDate = t.getStringExtra("str_saledate");
        aadhaar = t.getStringExtra("str_aadhaar");
        ownerType = t.getStringExtra("str_ownertype");

        // Both start empty, so submitBank's IFSC check fails until ifscSpinner reports a
        // selection.
        selectedBankName = "";
        ifscCode = "";

        // The database is opened only around each query and closed right after it; the bank
        // spinner listener does the same.
        dbHelper.open();

        ArrayList<String> names = new ArrayList<>();
        // DISTINCT with ORDER BY yields each bank name once, in alphabetical order, as the
        // spinner's entries.
        dbHelper.cursor = dbHelper.database.rawQuery("SELECT distinct(bank_name) bank_name FROM master_ifsc WHERE 1  ORDER BY bank_name", null);
        // moveToFirst returns false on an empty table, which leaves the bank list empty; then
        // ifscSpinner is never filled and submitBank stops at the IFSC check.
        if (dbHelper.cursor.moveToFirst()) {
            do {
                names.add(dbHelper.cursor.getString(dbHelper.cursor.getColumnIndex("bank_name")));
            } while (dbHelper.cursor.moveToNext());
        }
        bankNames = names;

        dbHelper.close();

        ArrayAdapter dataAdapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, bankNames);
        bankSpinner.setAdapter(dataAdapter1);
        // Android reports the first selection once the adapter is set, so the IFSC list is filled
        // for the first bank without any user action.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedBankName = bankSpinner.getSelectedItem().toString();
                dbHelper.open();
                ArrayList<String> codes = new ArrayList<>();
                // WHERE 1 lets the bank filter be added as a plain AND clause. For bank "X" the
                // query ends "WHERE 1  AND bank_name = ?  ORDER BY ifsc_code" with "X" bound as
                // the argument; an empty name drops the filter and lists every code.
                String query = "SELECT ifsc_code FROM master_ifsc WHERE 1 "
                        + (!selectedBankName.isEmpty() ? " AND bank_name = ?" : "") + "  ORDER BY ifsc_code";
                String[] args = !selectedBankName.isEmpty() ? new String[]{selectedBankName} : null;
                dbHelper.cursor = dbHelper.database.rawQuery(query, args);
                if (dbHelper.cursor.moveToFirst()) {
                    do {
                        codes.add(dbHelper.cursor.getString(dbHelper.cursor.getColumnIndex("ifsc_code")));
                    } while (dbHelper.cursor.moveToNext());
                }
                ifscCodes = codes;
                ArrayAdapter dataAdapter11 = new ArrayAdapter(PaddybankinfoActivity.this, android.R.layout.simple_spinner_dropdown_item, ifscCodes);
                ifscSpinner.setAdapter(dataAdapter11);
                dbHelper.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                // Clearing the bank name leaves ifscCode as it was; only ifscSpinner's own
                // callbacks change it.
                selectedBankName = "";
            }

        });

        ifscSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // This text is the code sent to the server and passed on to the next screen.
                ifscCode = ifscSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                ifscCode = "";
            }

        });

        accountNoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {

                // The listener fires on both gaining and losing focus; the flag limits the dialog
                // to the first of these calls for each activity instance.
                if (firstFocus) {
                    // HTML text: an English caution list followed by a second block written as
                    // Unicode escapes, rendered through Html.fromHtml below.
                    String message = "<h4>Caution</h4><br>a. Do not enter a dormant or invalid bank account.<br>b. Do not enter a joint account. <br>c. Do not enter anyone else\u2019s account, including a close relative.<br>d. Do not enter a Jan Dhan account if the paddy price you hope to receive is substantial." +
                            "<br><br><h4>\u09b8\u09be\u09ac\u09a7\u09be\u09a8\u09a4\u09be</h4><br>\u0995) \u09ac\u09c7\u09b6\u09bf\u09a6\u09bf\u09a8 \u09a7\u09b0\u09c7 \u09ac\u09a8\u09cd\u09a7 \u09a5\u09be\u0995\u09be \u09ac\u09be \u09ac\u09be\u09a4\u09bf\u09b2 \u09b9\u09af\u09bc\u09c7 \u09af\u09be\u0993\u09af\u09bc\u09be \u0995\u09cb\u09a8 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u09a8\u09ae\u09cd\u09ac\u09b0 \u09a6\u09c7\u09ac\u09c7\u09a8 \u09a8\u09be\u0964 <br>\u0996) \u0995\u09cb\u09a8 \u099c\u09af\u09bc\u09c7\u09a8\u09cd\u099f \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u09a6\u09c7\u09ac\u09c7\u09a8 \u09a8\u09be\u0964<br>\u0997) \u0995\u09cb\u09a8 \u0986\u09a4\u09cd\u09ae\u09c0\u09af\u09bc \u09ac\u09be \u0985\u09a8\u09cd\u09af\u099c\u09a8\u09c7\u09b0 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u09a6\u09c7\u09ac\u09c7\u09a8 \u09a8\u09be\u0964 <br>\u0998) \u09af\u09a6\u09bf \u09a6\u09c7\u0996\u09c7\u09a8 \u09af\u09c7 \u09a7\u09be\u09a8\u09c7\u09b0 \u09a6\u09be\u09ae \u099c\u09a8\u09a7\u09a8 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f\u09c7\u09b0 \u09b8\u09b0\u09cd\u09ac\u09cb\u099a\u09cd\u099a \u09b8\u09c0\u09ae\u09be \u09aa\u09c7\u09b0\u09bf\u09af\u09bc\u09c7 \u09af\u09c7\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7 \u09a4\u09be\u09b9\u09b2\u09c7 \u099c\u09a8\u09a7\u09a8 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u0993 \u09a6\u09c7\u09ac\u09c7\u09a8 \u09a8\u09be\u0964";

                    AlertDialog.Builder builder = new AlertDialog.Builder(PaddybankinfoActivity.this);
                    // The two-argument fromHtml exists from Android N on; older versions use the
                    // one-argument form, and both paths build the same dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Because setCancelable is false, the back key and taps outside do not
                        // close the dialog; only Ok does.
                        builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                    } else {
                        builder.setMessage(Html.fromHtml(message)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                    }
                    //Creating dialog box
                    AlertDialog alert = builder.create();
                    alert.show();


                    // Cleared after showing, so later focus changes skip the dialog.
                    firstFocus = false;
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // action_settings is consumed and nothing happens.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure: empty account, empty confirmation,
     * mismatch, then missing IFSC; each field error also moves focus to that field.
     */
    public void submitBank(View view) {

        if (TextUtils.isEmpty(accountNoField.getText())) {
            accountNoField.setError("This field is required!");
            accountNoField.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(confirmAccountField.getText())) {
            confirmAccountField.setError("This field is required!");
            confirmAccountField.requestFocus();
            return;
        }

        // The comparison ignores case but not surrounding spaces: "12ab" and "12AB" match, while
        // "12ab " does not match "12ab".
        if (!confirmAccountField.getText().toString().toLowerCase().equals(accountNoField.getText().toString().toLowerCase())) {
            confirmAccountField.setError("Bank A/C No. is not matching!");
            confirmAccountField.requestFocus();
            return;
        }

        // ifscCode is set only by ifscSpinner, so an empty bank list or an unselected code ends
        // here with an alert.
        if (ifscCode.isEmpty()) {
            AppUtils.showAlert("IFSC is required!", PaddybankinfoActivity.this);
            return;
        }

        JSONObject json = new JSONObject();

        try {
            // mobileno is the stored f_username preference sent as is, epic_no is always empty,
            // and the account number is trimmed, unlike in the match check above.
            json.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            json.put("epic_no", "");
            json.put("bankacc_no", accountNoField.getText().toString().trim());
            json.put("ifs_code", ifscCode);

            // With no connection only a toast appears, and the progress bar stays hidden.
            if (AppUtils.isNetworkAvailable(this)) {

                // Hidden again by PaddybankinfoActivity$4$1 when a reply arrives, or by
                // PaddybankinfoActivity$6 on a network error.
                progressBar.setVisibility(View.VISIBLE);

                String jsonString = json.toString();
                RequestQueue mQueue = VolleySingleton.getInstance(this).requestQueue;

                // Request a string response from the provided URL.
                String url = getResources().getString(R.string.nicbase) + getResources().getString(R.string.nicsvalidateurl);

                // jsonString becomes the request body; $4 receives the reply, and $5 only logs a
                // failure after $6 has shown its alert.
                Request stringRequest = new PaddybankinfoActivity$6(this, url, new PaddybankinfoActivity$4(this),
                        new PaddybankinfoActivity$5(this), jsonString);

// Add the request to the RequestQueue.
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // Volley runs the request on its own threads, so submitBank returns at once and
                // the result arrives through the listeners.
                mQueue.add(stringRequest);

            } else {
                Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
