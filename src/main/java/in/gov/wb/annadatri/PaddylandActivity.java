/*
 * Collects one land parcel for a paddy sale and passes it on with the seller and location details
 * that arrived as intent extras. The user enters mouza name, mouza, khatian, daag, area, quantity,
 * owner type and sale date, and the quantity is checked against a sale limit read from stored
 * preferences. goMoreland validates, saves the parcel in LandDatabase under the voter id and opens
 * PaddymorelandActivity so more parcels can be added. submitLand runs the same checks without
 * saving and goes straight to PaddybankinfoActivity. Both handlers rely on onCreate having bound
 * the inputs, read the limit and copied the extras into fields.
 */
package in.gov.wb.annadatri;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import in.gov.wb.annadatri.db.LandDatabase;
import in.gov.wb.annadatri.model.LandInfo;
import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Extras are kept as plain fields so that both submit handlers can copy them into the next intent,
 * and the inputs are bound once in onCreate for the same reason.
 */
public class PaddylandActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    String fatherName,pincode,relation;
    /**
     * Starts empty and takes the selected label's text whenever the spinner reports a selection;
     * it is stored in LandInfo and sent on as str_ownertype.
     */
    String ownerType;
    String village,cpcName,cpcNo,cpcVoterId;
    /**
     * Filled with the current date each time the date icon is tapped and used only as the dialog's
     * starting date.
     */
    int pickerYear,pickerMonth,pickerDay;
    String districtName,subdivision,blockType,block,gramPanchayat,policeStation,krishokName, caste, cpc, aadhaar;
    EditText khatianInput,mouzaInput,areaInput,quantityInput,daagInput,mouzaNameInput,saleDateInput;
    LandDatabase dbHelper;
    TextView saleLimitText;
    /**
     * Maximum quintals per sale, read once in onCreate; goMoreland and submitLand refuse any
     * quantity above it.
     */
    int saleLimit;
    Spinner ownerTypeSpinner;
    ImageView dateIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddyland);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar11);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout11);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        khatianInput = (EditText) findViewById(R.id.editText66);
        mouzaInput = (EditText) findViewById(R.id.editText69);
        areaInput = (EditText) findViewById(R.id.editText70);
        quantityInput = (EditText) findViewById(R.id.editText71);
        daagInput = (EditText) findViewById(R.id.editText90);
        mouzaNameInput = (EditText) findViewById(R.id.editText123);
        saleDateInput = (EditText) findViewById(R.id.editTextDate);
        dateIcon = (ImageView) findViewById(R.id.imageView11);
        saleLimitText = (TextView) findViewById(R.id.textView160);
        ownerTypeSpinner = (Spinner) findViewById(R.id.spinner38);
        ownerType = "";
        dbHelper = new LandDatabase(this);
        // Integer.parseInt throws NumberFormatException on text that is not a whole number, so the
        // screen cannot open unless the v_salelimit preference holds one.
        saleLimit = Integer.parseInt(PreferenceUtil.getString2(this, "v_salelimit"));

        // The labels are also the stored values: the listener copies the selected label text, not
        // its position, into ownerType.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Owned","Rented (For Season or for year)","Leased (For longer duration more than year)",
                            "Shared cultivation","Multiple ownership"});

        ownerTypeSpinner.setAdapter(adapter);
        ownerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android normally reports the initial selection too, so ownerType usually holds
                // the first label before the user touches the spinner.
                ownerType = ownerTypeSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // The limit appears twice, once in the English sentence and once inside the parenthesised
        // text that follows it.
        saleLimitText.setText("Maximum amount of "+ saleLimit +" quintal is allowed to sell " + "(\u09b8\u09b0\u09cd\u09ac\u09be\u09a7\u09bf\u0995 \u09aa\u09b0\u09bf\u09ae\u09be\u09a3 " + saleLimit + " \u0995\u09c1\u0987\u09a8\u09cd\u099f\u09be\u09b2 \u09ac\u09bf\u0995\u09cd\u09b0\u09af\u09bc\u09c7\u09b0 \u0985\u09a8\u09c1\u09ae\u09a4\u09bf \u09a6\u09c7\u0993\u09af\u09bc\u09be \u09b9\u09af\u09bc)");

        // getStringExtra returns null for a key the previous screen did not send, and such nulls
        // are copied unchanged into the next intent.
        final Intent intent = getIntent();
        cpcName = intent.getStringExtra("name");
        cpcNo = intent.getStringExtra("cpcno");
        cpcVoterId = intent.getStringExtra("cpcVoter");

        districtName = intent.getStringExtra("str_dist");
        subdivision = intent.getStringExtra("str_subdiv");
        blockType = intent.getStringExtra("str_blocktype");
        block = intent.getStringExtra("str_block");
        gramPanchayat = intent.getStringExtra("str_gp");
        policeStation = intent.getStringExtra("str_police");
        village = intent.getStringExtra("vill");
        pincode = intent.getStringExtra("pincode");
        fatherName = intent.getStringExtra("fathername");
        relation = intent.getStringExtra("relation");
        krishokName = intent.getStringExtra("str_krishok");
        caste = intent.getStringExtra("str_caste");
        cpc = intent.getStringExtra("str_cpc");
        aadhaar = intent.getStringExtra("str_aadhaar");

        final Calendar c = Calendar.getInstance();

        // Pre-fills the sale date as today in dd/MM/yyyy, so the fifth day of the third month
        // shows as 05/03 followed by the four-digit year.
        java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("dd/MM/yyyy");
        String formattedDate=df.format(c.getTime());

        saleDateInput.setText(formattedDate);

        // The picker opens on today's date, not on the date currently in the field.
        dateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date

                final Calendar c = Calendar.getInstance();
                pickerYear = c.get(Calendar.YEAR);
                pickerMonth = c.get(Calendar.MONTH);
                pickerDay = c.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog datePickerDialog = new DatePickerDialog(PaddylandActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePickerDialog months are zero-based, so an index of 0 is
                                // written as month 1; day and month pass through
                                // AppUtils.padWithZero before being joined with slashes to match
                                // the dd/MM/yyyy text set in onCreate.
                                saleDateInput.setText(AppUtils.padWithZero("" + dayOfMonth) + "/" + AppUtils.padWithZero("" + (monthOfYear + 1)) + "/" + year);
                            }
                        }, pickerYear, pickerMonth, pickerDay);
                datePickerDialog.show();
            }
        });
    }

    /**
     * No items are added, so the toolbar has nothing to show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The settings id is consumed with no action; any other id falls through to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Click handler that checks, in order, mouza name, mouza, khatian, daag, area and quantity for
     * emptiness, then area and quantity for number format, then the sale limit; the first failure
     * puts an error on that field, moves focus to it and returns without saving.
     */
    public void goMoreland(View view) {

        if (TextUtils.isEmpty(mouzaNameInput.getText())) {
            mouzaNameInput.setError("This field is required!");
            mouzaNameInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(mouzaInput.getText())) {
            mouzaInput.setError("This field is required!");
            mouzaInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(khatianInput.getText())) {
            khatianInput.setError("This field is required!");
            khatianInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(daagInput.getText())) {
            daagInput.setError("This field is required!");
            daagInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(areaInput.getText())) {
            areaInput.setError("This field is required!");
            areaInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(quantityInput.getText())) {
            quantityInput.setError("This field is required!");
            quantityInput.requestFocus();

            return;
        }

        // The empty checks run first, so isNumber is only ever given non-empty text here.
        if (!AppUtils.isNumber(areaInput.getText().toString().trim())) {
            areaInput.setError("Invalid area!");
            areaInput.requestFocus();

            return;
        }

        if (!AppUtils.isNumber(quantityInput.getText().toString().trim())) {
            quantityInput.setError("Invalid quantity!");
            quantityInput.requestFocus();

            return;
        }

        // A quantity equal to the limit passes; only values above it are refused.
        if (Float.parseFloat(quantityInput.getText().toString().trim()) > saleLimit) {
            // With a limit of 25, an entry of 25.5 gets this message and nothing is saved or sent.
            quantityInput.setError("You cannot sell more than " + saleLimit + " Qtl of Paddy. Please enter equal to or less than " + saleLimit + " Qtl.");
            quantityInput.requestFocus();

            return;
        }

        // The parcel is saved under cpcVoterId, the same value that is sent below, trimmed, as
        // voterid.
        final LandInfo land = new LandInfo(khatianInput.getText().toString().trim(),mouzaInput.getText().toString().trim(),daagInput.getText().toString().trim(),cpcVoterId,Float.parseFloat(areaInput.getText().toString().trim()),ownerType);
        land.mouzaName = mouzaNameInput.getText().toString().trim();
        // Saving happens before navigation, so the next screen's database query can already find
        // this parcel.
        dbHelper.insertLand(land);
        // fixed land-unit conversion factor
        double area = Float.parseFloat(areaInput.getText().toString().trim())*0.16055846;

        Intent intent = new Intent(PaddylandActivity.this, PaddymorelandActivity.class);
        // voterid is trimmed while cpcVoter keeps the raw value; the next screen uses voterid to
        // load and total the stored parcels.
        intent.putExtra("voterid",cpcVoterId.trim());

        intent.putExtra("cpcName", cpcName);
        intent.putExtra("cpcno", cpcNo);
        intent.putExtra("cpcVoter", cpcVoterId);

        intent.putExtra("str_dist", districtName);
        intent.putExtra("str_subdiv", subdivision);
        intent.putExtra("str_blocktype", blockType);
        intent.putExtra("str_block", block);
        intent.putExtra("str_gp", gramPanchayat);
        intent.putExtra("str_police", policeStation);
        intent.putExtra("str_krishok", krishokName);
        intent.putExtra("vill", village);
        intent.putExtra("pincode", pincode);
        intent.putExtra("fathername", fatherName);
        intent.putExtra("relation", relation);
        intent.putExtra("land_khatian",khatianInput.getText().toString().trim());
        // Mouza name and mouza number are joined with a single space into one land_mouza value.
        intent.putExtra("land_mouza",mouzaNameInput.getText().toString().trim() + " " + mouzaInput.getText().toString().trim());
        intent.putExtra("land_daagno",daagInput.getText().toString().trim());
        // area is the entered value times 0.16055846, formatted to two decimals: an entry of 10
        // gives 1.6055846, which is sent as "1.61"; String.format uses the default locale, so the
        // decimal separator follows it.
        intent.putExtra("land_area",String.format("%.2f", area));
        // totalqty is the quantity exactly as typed, only trimmed, not reformatted.
        intent.putExtra("totalqty",quantityInput.getText().toString().trim());

        intent.putExtra("str_caste", caste);
        intent.putExtra("str_cpc", cpc);
        intent.putExtra("str_aadhaar", aadhaar);
        intent.putExtra("str_saledate", saleDateInput.getText().toString().trim());

        intent.putExtra("str_aadhaar", aadhaar);
        intent.putExtra("str_ownertype", ownerType);
        startActivity(intent);
    }

    /**
     * Each known drawer item opens its screen and any other id opens nothing, but the drawer is
     * closed and true is returned in every case.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        Intent intent;

        if (id == R.id.nav_gallery) {
            intent = new Intent(this, TraderprofileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_home) {
            intent = new Intent(this, MainActivity.class);
            // set the new task and clear flags
            intent.putExtra("sourcePage", "lists");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces the flags added on the line above, so the intent leaves with
            // NEW_TASK and CLEAR_TASK; the existing task is cleared before MainActivity starts,
            // and finish() ends this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_paddylist) {
            intent = new Intent(this, PaddyrequestsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_manage2) {
            intent = new Intent(this, PaddyHelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_manage3) {
            intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout11);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Applies the same validation chain as goMoreland, but writes nothing to LandDatabase and goes
     * straight to PaddybankinfoActivity. Mouza name and mouza number travel here as the separate
     * extras land_mouzaname and land_mouza, not as one joined value.
     */
    public void submitLand(View view) {
        if (TextUtils.isEmpty(mouzaNameInput.getText())) {
            mouzaNameInput.setError("This field is required!");
            mouzaNameInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(mouzaInput.getText())) {
            mouzaInput.setError("This field is required!");
            mouzaInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(khatianInput.getText())) {
            khatianInput.setError("This field is required!");
            khatianInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(daagInput.getText())) {
            daagInput.setError("This field is required!");
            daagInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(areaInput.getText())) {
            areaInput.setError("This field is required!");
            areaInput.requestFocus();

            return;
        }

        if (TextUtils.isEmpty(quantityInput.getText())) {
            quantityInput.setError("This field is required!");
            quantityInput.requestFocus();

            return;
        }

        if (!AppUtils.isNumber(areaInput.getText().toString().trim())) {
            areaInput.setError("Invalid area!");
            areaInput.requestFocus();

            return;
        }

        if (!AppUtils.isNumber(quantityInput.getText().toString().trim())) {
            quantityInput.setError("Invalid quantity!");
            quantityInput.requestFocus();

            return;
        }

        if (Float.parseFloat(quantityInput.getText().toString().trim()) > saleLimit) {
            quantityInput.setError("You cannot sell more than " + saleLimit + " Qtl of Paddy. Please enter equal to or less than " + saleLimit + " Qtl.");
            quantityInput.requestFocus();

            return;
        }


        // Uses the same factor as goMoreland: an area of 4 gives 0.64223384, which is sent as
        // "0.64".
        double area = Float.parseFloat(areaInput.getText().toString().trim())*0.16055846;

        Intent intent = new Intent(PaddylandActivity.this, PaddybankinfoActivity.class);

        intent.putExtra("cpcName", cpcName);
        intent.putExtra("cpcno", cpcNo);
        intent.putExtra("cpcVoter", cpcVoterId);

        intent.putExtra("str_dist", districtName);
        intent.putExtra("str_subdiv", subdivision);
        intent.putExtra("str_blocktype", blockType);
        intent.putExtra("str_block", block);
        intent.putExtra("str_gp", gramPanchayat);
        intent.putExtra("str_police", policeStation);
        intent.putExtra("str_krishok", krishokName);
        intent.putExtra("vill", village);
        intent.putExtra("pincode", pincode);
        intent.putExtra("fathername", fatherName);
        intent.putExtra("relation", relation);
        intent.putExtra("land_khatian",khatianInput.getText().toString().trim());
        intent.putExtra("land_mouzaname",mouzaNameInput.getText().toString().trim());
        intent.putExtra("land_mouza",mouzaInput.getText().toString().trim());
        intent.putExtra("land_daagno",daagInput.getText().toString().trim());
        intent.putExtra("land_area",String.format("%.2f", area));
        intent.putExtra("totalqty",quantityInput.getText().toString().trim());

        intent.putExtra("str_caste", caste);
        intent.putExtra("str_cpc", cpc);
        intent.putExtra("str_saledate", saleDateInput.getText().toString().trim());
        intent.putExtra("str_aadhaar", aadhaar);
        intent.putExtra("str_ownertype", ownerType);
        startActivity(intent);
    }
}
