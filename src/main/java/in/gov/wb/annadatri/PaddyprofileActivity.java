/*
 * Collects a paddy seller's profile on a form and sends it on to the next step of the flow.
 * onCreate fills cascading spinners (district, then sub-division, then block, then gram panchayat
 * and CPC) from the local master_location_app data through DatabaseManager, and each listener
 * writes its pick into a String field. Intent extras set the mode: when "registered" is "Yes",
 * most inputs are hidden and the block comes from the intent. submitProf checks the fields in a
 * fixed order. It then either opens PaddyqtyActivity directly, or posts the voter number to a
 * validation service with Volley and, on a non-"0" status, opens PaddylandActivity with the
 * collected values.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.DatabaseManager;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the navigation drawer's listener, so side-menu taps arrive in
 * onNavigationItemSelected.
 */
public class PaddyprofileActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Input views, all bound once in onCreate by resource id and read again in submitProf when the
     * extras are built.
     */
    EditText nameEdit, fatherNameEdit, landEdit, villageEdit, pincodeEdit, voterEdit,aadhaarEdit;
    Spinner districtSpinner, policeSpinner, blockTypeSpinner, blockSpinner, relationSpinner,casteSpinner, gramPanchayatSpinner,
    cpcSpinner, subdivisionSpinner;
    TextView nameLabel, relationLabel, fatherLabel, fatherNameLabel,voterLabel,cpcLabel, pincodeLabel, villageLabel,aadhaarLabel,mobileLabel,  bankLabel , casteLabel;
    /**
     * Current selections, written by the spinner and radio listeners and read by submitProf; an
     * empty string means nothing was picked yet and is rejected the same way as "-Select-".
     */
    String district, policeStation, subdivision, blockType, block, gramPanchayat, caste,krishok;
    /**
     * items is a shared scratch list that is reassigned each time a listener loads a new level of
     * the location cascade; the fixed lists feed the block type, relation and caste spinners.
     */
    ArrayList<String> items, blockTypes, relations, castes;
    /**
     * The cpc*, registered, totalQty, mobile and bankAccNo values come from the launching intent
     * and are copied into the next screen's extras; cpc holds the pick from the CPC spinner.
     */
    String districtUrl, districtLabel, blockUrl, blockLabel, relation, cpcName, cpcNo, cpcVoter, cpc, registered,totalQty, mobile, bankAccNo;
    ProgressBar progressBar;
    RadioGroup krishokGroup;
    /**
     * Shared DatabaseManager; every query below is wrapped in open() and close() and reads rows
     * through its shared cursor field.
     */
    DatabaseManager dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddyprofile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar6);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout6);
        // The toggle links the toolbar's drawer button to the DrawerLayout; syncState makes the
        // icon match the drawer's current open or closed state.
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        dbHelper = DatabaseManager.getInstance(this);
        nameEdit = (EditText) findViewById(R.id.editText62);
        fatherNameEdit = (EditText) findViewById(R.id.editText63);
        landEdit = (EditText) findViewById(R.id.editText64);
        villageEdit = (EditText) findViewById(R.id.editText67);
        pincodeEdit = (EditText) findViewById(R.id.editText68);
        voterEdit = (EditText) findViewById(R.id.editText91);
        aadhaarEdit = (EditText) findViewById(R.id.editTextNumber);

        districtSpinner = (Spinner) findViewById(R.id.spinner27);
        policeSpinner = (Spinner) findViewById(R.id.spinner32);
        progressBar = (ProgressBar) findViewById(R.id.progressBar11);
        subdivisionSpinner = (Spinner) findViewById(R.id.spinner28);
        blockTypeSpinner = (Spinner) findViewById(R.id.spinner29);
        blockSpinner = (Spinner) findViewById(R.id.spinner30);
        gramPanchayatSpinner = (Spinner) findViewById(R.id.spinner31);
        casteSpinner = (Spinner) findViewById(R.id.spinner33);
        relationSpinner = (Spinner) findViewById(R.id.spinner34);
        cpcSpinner=(Spinner)findViewById(R.id.spinner37);

        krishokGroup = (RadioGroup) findViewById(R.id.rg1);

        nameLabel = (TextView) findViewById(R.id.textView146);
        relationLabel = (TextView) findViewById(R.id.textView143);
        fatherLabel = (TextView) findViewById(R.id.textView145);
        fatherNameLabel = (TextView) findViewById(R.id.textView142);
        pincodeLabel = (TextView) findViewById(R.id.textView178);
        villageLabel = (TextView) findViewById(R.id.textView179);
        voterLabel = (TextView) findViewById(R.id.textView147);
        aadhaarLabel=(TextView)findViewById(R.id.textView148) ;
        mobileLabel=(TextView)findViewById(R.id.textView149) ;
        bankLabel=(TextView)findViewById(R.id.textView150) ;
        cpcLabel=(TextView)findViewById(R.id.textView204) ;
        casteLabel=(TextView)findViewById(R.id.textView231) ;

        // Starting values for every selection; caste, krishok and relation start at the first or
        // default choice of their widgets, so submitProf never needs to check them.
        district = "";
        policeStation = "";
        subdivision = "";
        blockType = "";
        block = "";
        gramPanchayat = "";
        caste="SC";
        krishok="No";
        districtLabel = "dist";
        blockLabel = "block";
        relation = "Father";
        cpc = "";

        // Builds the district list with "-Select-" at index 0, so the spinner's first entry is a
        // placeholder that submitProf rejects.
        dbHelper.open();
        ArrayList<String> districts = new ArrayList<String>();
        districts.add("-Select-");
        // Distinct district names in alphabetical order, with the two named districts left out of
        // the list.
        dbHelper.cursor = dbHelper.database.rawQuery("SELECT distinct(district_name) district_name FROM master_location_app WHERE district_name not in ('Kolkata', 'Kalimpong')  ORDER BY district_name", null);
        if (dbHelper.cursor.moveToFirst()) {
            do {
                districts.add(dbHelper.cursor.getString(dbHelper.cursor.getColumnIndex("district_name")));
            } while (dbHelper.cursor.moveToNext());
        }
        // items keeps the district list until a later block reassigns it; it is handed to
        // districtSpinner further down.
        items = districts;
        dbHelper.close();
        districtUrl = getResources().getString(R.string.districturl);
        blockUrl = getResources().getString(R.string.blockurl);

        // "Block" is the first entry, so it is what blockTypeSpinner reports when the spinner is
        // first laid out.
        blockTypes = new ArrayList<String>();
        blockTypes.add("Block");
        blockTypes.add("Municipality");


        // "Father" is first here, which matches the default given to relation above.
        relations=new ArrayList<String>();
        relations.add("Father");
        relations.add("Mother");
        relations.add("Spouse");
        relations.add("Son");
        relations.add("Daughter");
        castes=new ArrayList<String>();
        castes.add("SC");
        castes.add("ST");
        castes.add("Other");

        // The code calls isEmpty or equals on cpcVoter, registered and cpcName, so the caller must
        // put non-null strings under these keys.
        Intent intent = getIntent();
        cpcName = intent.getStringExtra("cpcName");
        cpcNo = intent.getStringExtra("cpcno");
        cpcVoter = intent.getStringExtra("cpcVoter");
        registered = intent.getStringExtra("registered");
        totalQty = intent.getStringExtra("totalqty");
        mobile = intent.getStringExtra("str_mobile");
        bankAccNo = intent.getStringExtra("str_bankaccno");

        // A voter number passed in by the caller is shown and locked, so the validation request
        // uses that value.
        if (!cpcVoter.isEmpty()) {
            voterEdit.setText(cpcVoter);
            voterEdit.setEnabled(false);
        }



        // Registered mode hides most of the form, keeping the gram panchayat spinner and the
        // village, pincode and Aadhaar boxes; the location listeners below are not attached in
        // this mode.
        if (registered.equals("Yes")) {
            fatherLabel.setVisibility(View.GONE);
            fatherNameEdit.setVisibility(View.GONE);
            fatherNameLabel.setVisibility(View.GONE);
            krishokGroup.setVisibility(View.GONE);
            relationLabel.setVisibility(View.GONE);
            nameEdit.setVisibility(View.GONE);
            nameLabel.setVisibility(View.GONE);
            landEdit.setVisibility(View.GONE);
            pincodeLabel.setVisibility(View.GONE);
            villageLabel.setVisibility(View.GONE);
            voterEdit.setVisibility(View.GONE);
            voterLabel.setVisibility(View.GONE);
            aadhaarLabel.setVisibility(View.GONE);
            mobileLabel.setVisibility(View.GONE);
            bankLabel.setVisibility(View.GONE);
            casteLabel.setVisibility(View.GONE);

            districtSpinner.setVisibility(View.GONE);
            subdivisionSpinner.setVisibility(View.GONE);
            blockTypeSpinner.setVisibility(View.GONE);
            blockSpinner.setVisibility(View.GONE);
            relationSpinner.setVisibility(View.GONE);
            cpcSpinner.setVisibility(View.GONE);
            cpcLabel.setVisibility(View.GONE);
            casteSpinner.setVisibility(View.GONE);

            // The block comes from the "block_name" extra and the type is fixed to "BLOCK", so the
            // gram panchayat lookup runs with empty district and sub-division values.
            blockType = "BLOCK";
            block = intent.getStringExtra("block_name");

            dbHelper.open();
            items = dbHelper.getGramPanchayats("", "", blockType, block);
            // "Other" is added as the last choice after the database rows; for example, a result
            // of [A, B] becomes [A, B, Other].
            items.add("Other");
            gramPanchayatSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items));
            dbHelper.close();
        }

        // A name supplied by the caller is shown and locked; otherwise the user types it.
        if (!cpcName.isEmpty()) {
            nameEdit.setText(cpcName);
            nameEdit.setEnabled(false);
        } else {
            nameEdit.setEnabled(true);
        }

        // Maps the two radio buttons to "Yes" and "No"; other ids leave krishok unchanged, with
        // "No" as its starting value.
        krishokGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch(i){
                    case R.id.radioButton5:
                        krishok="Yes";
                        break;
                    case R.id.radioButton8:
                        krishok="No";
                        break;
                }
            }
        });
        blockTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, blockTypes));
        casteSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, castes));
        relationSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, relations));
        // In normal mode items still holds the district list built above. In registered mode it
        // holds the gram panchayat list, but this spinner is hidden then.
        districtSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, items));
        // Only in normal mode do the location spinners cascade; in registered mode district,
        // subdivision and policeStation stay empty strings and are sent that way.
        if (!registered.equals("Yes")) {
            // Android calls onItemSelected once after the adapter is set, for position 0. The
            // first call therefore queries with "-Select-" and fills the sub-division spinner with
            // just its placeholder.
            districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    district = districtSpinner.getSelectedItem().toString();

                    dbHelper.open();
                    ArrayList<String> subdivisions = new ArrayList<String>();
                    subdivisions.add("-Select-");
                    // Capitalises only the first letter of each sub-division, so "ABC DEF" becomes
                    // "Abc def". Rows are grouped on the raw name, and the district is bound as a
                    // parameter rather than joined into the SQL.
                    dbHelper.cursor = dbHelper.database.rawQuery("SELECT upper(substr(subdiv_name, 1, 1))||lower(substr(subdiv_name, 2)) subdiv_name FROM master_location_app WHERE district_name = ?  group by subdiv_name ORDER BY subdiv_name", new String[]{district});
                    if (dbHelper.cursor.moveToFirst()) {
                        do {
                            subdivisions.add(dbHelper.cursor.getString(dbHelper.cursor.getColumnIndex("subdiv_name")));
                        } while (dbHelper.cursor.moveToNext());
                    }
                    // Setting a new adapter makes the sub-division spinner report its first item
                    // again, which re-runs the block lookup below.
                    items = subdivisions;
                    subdivisionSpinner.setAdapter(new ArrayAdapter(PaddyprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items));
                    dbHelper.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Reloads the block list for the chosen district, sub-division and current block type;
            // a new block adapter then cascades on to the gram panchayat and CPC lists.
            subdivisionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    subdivision = subdivisionSpinner.getSelectedItem().toString();

                    dbHelper.open();
                    items = dbHelper.getBlockNames(district, subdivision, blockType);
                    blockSpinner.setAdapter(new ArrayAdapter(PaddyprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items));
                    dbHelper.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Changing between Block and Municipality rebuilds the block list with the same three
            // inputs as the sub-division listener, so whichever of the two changes last decides
            // the list.
            blockTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    blockType = blockTypeSpinner.getSelectedItem().toString();

                    dbHelper.open();
                    items = dbHelper.getBlockNames(district, subdivision, blockType);
                    blockSpinner.setAdapter(new ArrayAdapter(PaddyprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items));
                    dbHelper.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // A block pick refreshes two dependent lists: gram panchayats, with "Other" appended,
            // and the CPC names returned by getCentreNames for that block.
            blockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    block = blockSpinner.getSelectedItem().toString();

                    dbHelper.open();
                    items = dbHelper.getGramPanchayats(district, subdivision, blockType, block);
                    items.add("Other");
                    gramPanchayatSpinner.setAdapter(new ArrayAdapter(PaddyprofileActivity.this, android.R.layout.simple_spinner_dropdown_item, items));
                    cpcSpinner.setAdapter(new ArrayAdapter(PaddyprofileActivity.this, android.R.layout.simple_spinner_dropdown_item,dbHelper.getCentreNames(block)));

                    dbHelper.close();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            policeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    policeStation = policeSpinner.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Attached in both modes, because the gram panchayat spinner is the one location input
        // that stays visible when registered.
        gramPanchayatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gramPanchayat = gramPanchayatSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        casteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                caste = casteSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                relation = relationSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The CPC name picked here is checked by submitProf in normal mode and passed on as
        // "str_cpc".
        cpcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cpc = cpcSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns true without inflating any menu resource, so no overflow items are added by this
     * method.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Consumes a tap on action_settings with no further action; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent in;
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_gallery) {
            in = new Intent(PaddyprofileActivity.this, TraderprofileActivity.class);
            startActivity(in);
        }  else if (id == R.id.nav_newfarmer) {
            in = new Intent(PaddyprofileActivity.this, ConfirmcpcActivity.class);
            startActivity(in);
        } else if (id == R.id.nav_home) {
            in = new Intent(PaddyprofileActivity.this, MainActivity.class);
            in.putExtra("sourcePage", "lists");
            // setFlags on the next line replaces the flags added here, so the intent ends with
            // NEW_TASK and CLEAR_TASK. This clears the back stack under MainActivity, and finish()
            // also ends this screen.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(in);
            finish();
        } else if (id == R.id.nav_paddylist) {
            in = new Intent(PaddyprofileActivity.this, PaddyrequestsActivity.class);
            startActivity(in);
        } else if (id == R.id.nav_manage2) {
            in = new Intent(PaddyprofileActivity.this, PaddyHelpActivity.class);
            startActivity(in);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout6);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Validation stops at the first failure. Text boxes get an inline error and focus, while
     * spinner problems get an alert dialog through AppUtils.showAlert. Aadhaar is always required.
     */
    public void submitProf(View view) {
        if (TextUtils.isEmpty(aadhaarEdit.getText())) {
            aadhaarEdit.setError("This field is required!");
            aadhaarEdit.requestFocus();
            return;
        }

        // Name, relation's name, voter number, district, sub-division, block and CPC are checked
        // only in normal mode, because those inputs are hidden when registered.
        if (!registered.equals("Yes")) {
            if (TextUtils.isEmpty(nameEdit.getText())) {
                nameEdit.setError("This field is required!");
                nameEdit.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(fatherNameEdit.getText())) {
                fatherNameEdit.setError("This field is required!");
                fatherNameEdit.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(voterEdit.getText())) {
                voterEdit.setError("This field is required!");
                voterEdit.requestFocus();
                return;
            }

            // "-Select-" is the placeholder put at the top of the district and sub-division lists,
            // so picking it counts the same as picking nothing.
            if (TextUtils.isEmpty(district) || district.equals("-Select-")) {
                AppUtils.showAlert("District is mandatory", this);
                return;
            }
            if (TextUtils.isEmpty(subdivision) || subdivision.equals("-Select-")) {
                AppUtils.showAlert("Sub Division is mandatory", this);
                return;
            }
            if (TextUtils.isEmpty(block) || block.equals("-Select-")) {
                AppUtils.showAlert("Block/Municipality is mandatory", this);
                return;
            }

            if (TextUtils.isEmpty(cpc) || cpc.equals("-Select-")) {
                AppUtils.showAlert("CPC is mandatory", this);
                return;
            }
        }

        // Checked in both modes; choosing "Other" passes this check because only empty and
        // "-Select-" are rejected.
        if (TextUtils.isEmpty(gramPanchayat) || gramPanchayat.equals("-Select-")) {
            AppUtils.showAlert("Gram Panchayat is mandatory", this);
            return;
        }

        if (TextUtils.isEmpty(pincodeEdit.getText())) {
            pincodeEdit.setError("This field is required!");
            pincodeEdit.requestFocus();
            return;
        }


        // Only the first digit is checked: "700001" passes and "110001" is rejected. Length is not
        // checked, so "7" on its own also passes.
        if (!pincodeEdit.getText().toString().startsWith("7")) {
            pincodeEdit.setError("Invalid Pincode!");
            pincodeEdit.requestFocus();
            return;
        }

        // Registered mode skips the network check and goes straight to the quantity screen. The
        // location strings here are the empty district and sub-division, "BLOCK", and the intent's
        // block name.
        if (registered.equals("Yes")) {
            Intent in = new Intent(PaddyprofileActivity.this, PaddyqtyActivity.class);
            in.putExtra("cpcName", cpcName);
            in.putExtra("cpcno", cpcNo);
            in.putExtra("cpcVoter", cpcVoter);
            in.putExtra("str_dist", district);
            in.putExtra("str_subdiv", subdivision);
            in.putExtra("str_blocktype", blockType);
            in.putExtra("str_block", block);
            in.putExtra("str_gp", gramPanchayat);
            in.putExtra("str_police", policeStation);
            in.putExtra("str_krishok", krishok);
            in.putExtra("vill", villageEdit.getText().toString().trim());
            in.putExtra("pincode", pincodeEdit.getText().toString().trim());
            // Fields this screen does not collect in registered mode are sent as empty strings, so
            // the next screen receives every key.
            in.putExtra("fathername", "");
            in.putExtra("relation", "");
            in.putExtra("name", nameEdit.getText().toString().trim());
            in.putExtra("land_khatian", "");
            in.putExtra("land_mouza", "");
            in.putExtra("land_daagno", "");
            in.putExtra("land_area", "");
            in.putExtra("totalqty", totalQty);
            in.putExtra("bank_acno", bankAccNo);
            in.putExtra("bank_name", "");
            in.putExtra("bank_ifsc", "");
            in.putExtra("bank_branch", "");
            in.putExtra("registered", "Yes");
            in.putExtra("str_caste", "");
            in.putExtra("str_mobile", mobile);
            in.putExtra("str_bankaccno", bankAccNo);
            in.putExtra("str_aadhaar", aadhaarEdit.getText().toString().trim());
            startActivity(in);
        } else {
        // The JSON body holds the stored username as "mobileno", the typed voter number as
        // "epic_no" and an empty bank account.
        final JSONObject obj = new JSONObject();
        try {
            obj.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            obj.put("epic_no", voterEdit.getText().toString().trim());
                obj.put("bankacc_no", "");



            // Connectivity is checked before the progress bar is shown, so going offline only
            // shows a toast and leaves the bar hidden.
            if (!AppUtils.isNetworkAvailable(PaddyprofileActivity.this)) {
                Toast.makeText(PaddyprofileActivity.this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            // The body is fixed here as a final string so the anonymous request below can return
            // it from getBody.
            final String requestBody = obj.toString();
            progressBar.setVisibility(View.VISIBLE);
            RequestQueue queue = VolleySingleton.getInstance(PaddyprofileActivity.this).requestQueue;
            // The endpoint is the base string resource followed by the validate path resource.
            final String url = getResources().getString(R.string.nicbase) + getResources().getString(R.string.nicsvalidateurl);
            Request stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    try {
                        // The response body must be a JSON object with "status" and "msg" strings;
                        // a parse failure is only printed and no dialog appears.
                        final JSONObject object = new JSONObject(response);

                        PaddyprofileActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String status = object.getString("status");
                                    String msg = object.getString("msg");

                                    // Status "0" means the service rejected the voter number and
                                    // its message is shown. Any other status opens the land
                                    // details screen with the current form values.
                                    if (status.equals("0")) {
                                        AppUtils.showAlert(msg, PaddyprofileActivity.this);
                                    } else {

                                        Intent in = new Intent(PaddyprofileActivity.this, PaddylandActivity.class);
                                        in.putExtra("cpcName", cpcName);
                                        in.putExtra("cpcno", cpcNo);
                                        // The voter number is taken from the box rather than the
                                        // cpcVoter extra, so a number typed in normal mode is
                                        // passed on.
                                        in.putExtra("cpcVoter", voterEdit.getText().toString().trim());
                                        in.putExtra("str_dist", district);
                                        in.putExtra("str_subdiv", subdivision);
                                        in.putExtra("str_blocktype", blockType);
                                        in.putExtra("str_block", block);
                                        in.putExtra("str_gp", gramPanchayat);
                                        in.putExtra("str_police", policeStation);
                                        in.putExtra("str_krishok", krishok);
                                        in.putExtra("vill", villageEdit.getText().toString().trim());
                                        in.putExtra("pincode", pincodeEdit.getText().toString().trim());
                                        in.putExtra("fathername", fatherNameEdit.getText().toString().trim());
                                        in.putExtra("relation", relation);
                                        in.putExtra("name", nameEdit.getText().toString().trim());
                                        in.putExtra("str_caste", caste);
                                        in.putExtra("str_cpc", cpc);
                                        in.putExtra("str_aadhaar", aadhaarEdit.getText().toString().trim());
                                        startActivity(in);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Hidden after either outcome, including when "status" or "msg" is
                                // missing from the response.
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
                    // This listener only logs the error. Any alert and the hiding of the progress
                    // bar happen in the override below.
                    Log.d("err----", String.valueOf(error.getMessage()));
                }
            }) {

                // Replaces the error with the server's response body and shows its message.
                @Override
                public final VolleyError parseNetworkError(VolleyError response) {
                    // Volley calls this hook on its worker thread, so every UI change inside it is
                    // posted with runOnUiThread. A response with a body is read as JSON, and its
                    // "msg" is shown.
                    if (response.networkResponse != null && response.networkResponse.data != null) {
                        VolleyError serverError = new VolleyError(new String(response.networkResponse.data));

                        PaddyprofileActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                            }
                        });

                        try {
                            // The server's error body is expected to be JSON with a "msg" field.
                            // Any other text lands in the catch below and shows the generic alert
                            // instead.
                            final JSONObject responseData = new JSONObject(serverError.getMessage().toString());

                            PaddyprofileActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        AppUtils.showAlert(responseData.getString("msg"), PaddyprofileActivity.this);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }  catch (JSONException e) {
                            PaddyprofileActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    AppUtils.showAlert("Some error occured. Please try again after some time", PaddyprofileActivity.this);
                                }
                            });

                            e.printStackTrace();
                        }
                        // The returned error carries the raw body text as its message, which the
                        // error listener logs.
                        response = serverError;
                    } else {
                        // No body, as on a timeout or no connection.
                        PaddyprofileActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time", PaddyprofileActivity.this);
                            }
                        });
                    }
                    return response;
                }

                // Declares JSON as the content type in the headers, matching getBodyContentType.
                @Override
                public final Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }

                // Builds form-style parameters: a fixed grant_type, the stored username passed
                // through AppUtils.encryptToBase64, and the typed voter number.
                @Override
                public final Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("grant_type", "password");
                    AppUtils.getDeviceImei(PaddyprofileActivity.this);
                    params.put("mobileno", AppUtils.encryptToBase64(PreferenceUtil.getString2(PaddyprofileActivity.this, "f_username")));
                    params.put("voter", voterEdit.getText().toString().trim());
                    return params;
                }

                @Override
                public final String getBodyContentType() {
                    return "application/json";
                }

                // Sends the JSON string built before the request, encoded with the platform
                // default charset, which on Android is UTF-8.
                @Override
                public final byte[] getBody() {
                    return requestBody.getBytes();
                }
            };
            // Retry policy with a very long timeout.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queued on the shared Volley queue; the response and error callbacks above run when
            // the request completes.
            queue.add(stringRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
}
