/*
 * Collects a traveller's declaration from text fields and spinners and posts it as one JSON body
 * to the travel endpoint. onCreate binds every view, gives each date field a click listener, fills
 * the spinners from fixed lists and from DistrictList, and routes every spinner change to
 * onItemSelected, which copies the chosen text into the matching String field. submitDeclaration
 * checks three required fields and the network. It then reads those String fields and the current
 * text of every field into the body and queues TraveldeclareActivity$21, with $19 and $20 as its
 * listeners. onDeclarationSubmitted moves on to ThankActivity.
 */
package in.gov.wb.annadatri;

import android.content.Context;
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

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.DistrictList;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The travel declaration form: the traveller's origin, the three transit legs, the destination in
 * West Bengal and the health questions. The date pickers and the request are the
 * TraveldeclareActivity$N classes; the spinners report to this activity.
 */
public class TraveldeclareActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Set to this activity in onCreate.
     */
    Context context;
    /**
     * Made visible when the declaration is sent; submitDeclaration itself never hides it again.
     */
    ProgressBar progressView;
    // One calendar shared by every date picker on the screen.
    final Calendar calendar = Calendar.getInstance();

    /**
     * Three transit legs with the same five text fields each. Leg n pairs with transModeSpinnerN
     * and transModeN, and is sent under the keys ending in n.
     */
    EditText transFromDate1, transToDate1, transPlace1, transVehicleNo1, transDuration1;
    EditText transFromDate2, transToDate2, transPlace2, transVehicleNo2, transDuration2;
    EditText transFromDate3, transToDate3, transPlace3, transVehicleNo3, transDuration3;
    /**
     * Origin details of the visit plus the destination address, pincode and arrival date. Of all
     * the text fields, only address, pincode and arrival date are required.
     */
    EditText visitDistrict, visitVillage, visitAddress, visitPincode, visitPassport, visitDepartureDate;
    EditText visitVehicleNo, visitDestAddress, visitDestPincode, visitArrivalDate;

    /**
     * Each spinner gets its own adapter and reports to this activity as its
     * OnItemSelectedListener.
     */
    Spinner arriveFromSpinner, countrySpinner, stateSpinner, visitTransModeSpinner, destDistrictSpinner;
    Spinner feverSpinner, coughSpinner, breathingSpinner, covidContactSpinner;
    Spinner transModeSpinner1, transModeSpinner2, transModeSpinner3;

    // Spinner values, set by onItemSelected and sent as they are.
    String visitArriveFrom, visitCountry, visitState, visitTransMode, visitDestDistrict;
    /**
     * These fields and the ones above stay null until their spinner reports a selection.
     */
    String visitFever, visitCough, visitBreathing, visitCovidContact;
    String transMode1, transMode2, transMode3;

    /**
     * The option lists shown by the adapters; the order of entries decides what each spinner shows
     * first.
     */
    ArrayList<String> arriveFromList, countries, states, modes, yesNo, districts;

    /**
     * Called by TraveldeclareActivity$19$1 once the server has accepted the declaration.
     */
    static void onDeclarationSubmitted(TraveldeclareActivity activity) {
        // The form is not finished, so Back from the thank-you screen returns to it with its
        // entries still filled in.
        Intent i = new Intent(activity, ThankActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveldeclare);
        context = this;

        progressView = (ProgressBar) findViewById(R.id.progressBar_travel);

        // Only the views are stored here; their text is read at submit time.
        visitDistrict = (EditText) findViewById(R.id.editText_visit_district);
        visitVillage = (EditText) findViewById(R.id.editText_visit_village);
        visitAddress = (EditText) findViewById(R.id.editText_visit_address);
        visitPincode = (EditText) findViewById(R.id.editText_visit_pincode);
        visitPassport = (EditText) findViewById(R.id.editText_visit_passport);
        visitDepartureDate = (EditText) findViewById(R.id.editText_visit_departure_date);
        visitVehicleNo = (EditText) findViewById(R.id.editText_visit_vehicleno);
        visitDestAddress = (EditText) findViewById(R.id.editText_visit_dest_address);
        visitDestPincode = (EditText) findViewById(R.id.editText_visit_dest_pincode);
        visitArrivalDate = (EditText) findViewById(R.id.editText_visit_arrivaldate);

        transFromDate1 = (EditText) findViewById(R.id.editText_trans_fromdate1);
        transToDate1 = (EditText) findViewById(R.id.editText_trans_todate1);
        transPlace1 = (EditText) findViewById(R.id.editText_trans_place1);
        transVehicleNo1 = (EditText) findViewById(R.id.editText_trans_vehicleno1);
        transDuration1 = (EditText) findViewById(R.id.editText_trans_duration1);
        transFromDate2 = (EditText) findViewById(R.id.editText_trans_fromdate2);
        transToDate2 = (EditText) findViewById(R.id.editText_trans_todate2);
        transPlace2 = (EditText) findViewById(R.id.editText_trans_place2);
        transVehicleNo2 = (EditText) findViewById(R.id.editText_trans_vehicleno2);
        transDuration2 = (EditText) findViewById(R.id.editText_trans_duration2);
        transFromDate3 = (EditText) findViewById(R.id.editText_trans_fromdate3);
        transToDate3 = (EditText) findViewById(R.id.editText_trans_todate3);
        transPlace3 = (EditText) findViewById(R.id.editText_trans_place3);
        transVehicleNo3 = (EditText) findViewById(R.id.editText_trans_vehicleno3);
        transDuration3 = (EditText) findViewById(R.id.editText_trans_duration3);

        arriveFromSpinner = (Spinner) findViewById(R.id.spinner_visit_arrivefrom);
        countrySpinner = (Spinner) findViewById(R.id.spinner_visit_country);
        stateSpinner = (Spinner) findViewById(R.id.spinner_visit_state);
        visitTransModeSpinner = (Spinner) findViewById(R.id.spinner_visit_transmode);
        destDistrictSpinner = (Spinner) findViewById(R.id.spinner_visit_dest_district);
        feverSpinner = (Spinner) findViewById(R.id.spinner_visit_fever);
        coughSpinner = (Spinner) findViewById(R.id.spinner_visit_cough);
        breathingSpinner = (Spinner) findViewById(R.id.spinner_visit_breathing);
        covidContactSpinner = (Spinner) findViewById(R.id.spinner_visit_covid_contact);
        transModeSpinner1 = (Spinner) findViewById(R.id.spinner_trans_mode1);
        transModeSpinner2 = (Spinner) findViewById(R.id.spinner_trans_mode2);
        transModeSpinner3 = (Spinner) findViewById(R.id.spinner_trans_mode3);

        // Each date field opens a picker whose listener writes the date back into that field.
        transFromDate1.setOnClickListener(new TraveldeclareActivity$5(this, new TraveldeclareActivity$4(this)));
        // Each pair of listeners is built fresh for its own field, with the inner listener handed
        // to the outer one.
        transToDate1.setOnClickListener(new TraveldeclareActivity$7(this, new TraveldeclareActivity$6(this)));
        transFromDate2.setOnClickListener(new TraveldeclareActivity$9(this, new TraveldeclareActivity$8(this)));
        transToDate2.setOnClickListener(new TraveldeclareActivity$11(this, new TraveldeclareActivity$10(this)));
        transFromDate3.setOnClickListener(new TraveldeclareActivity$14(this, new TraveldeclareActivity$13(this)));
        transToDate3.setOnClickListener(new TraveldeclareActivity$16(this, new TraveldeclareActivity$15(this)));
        visitArrivalDate.setOnClickListener(new TraveldeclareActivity$18(this, new TraveldeclareActivity$17(this)));

        // Both the country value and the state value are sent, whichever origin is chosen here.
        arriveFromList = new ArrayList<>();
        arriveFromList.add("Other State");
        arriveFromList.add("Other Country");

        // India comes first, so it is the country shown before the user picks one.
        countries = new ArrayList<>();
        countries.add("India");
        countries.add("Bangladesh");
        countries.add("Nepal");
        countries.add("Bhutan");
        countries.add("Other");

        states = new ArrayList<>();
        states.add("Assam");
        states.add("Bihar");
        states.add("Jharkhand");
        states.add("Odisha");
        states.add("Sikkim");
        states.add("Delhi");
        states.add("Maharashtra");
        states.add("Other");

        // One list of modes backs the visit mode spinner and all three leg mode spinners.
        modes = new ArrayList<>();
        modes.add("Road");
        modes.add("Rail");
        modes.add("Air");

        // "No" comes first, so each health question starts on "No". The four health spinners share
        // this list, but each has its own adapter.
        yesNo = new ArrayList<>();
        yesNo.add("No");
        yesNo.add("Yes");

        // The destination districts come from DistrictList rather than from a list written here.
        districts = DistrictList.getDistricts();

        // simple_spinner_dropdown_item serves as both the closed view and the dropdown row,
        // because no separate dropdown resource is set.
        arriveFromSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arriveFromList));
        countrySpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, countries));
        stateSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, states));
        visitTransModeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, modes));
        destDistrictSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, districts));
        feverSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, yesNo));
        coughSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, yesNo));
        breathingSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, yesNo));
        covidContactSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, yesNo));
        transModeSpinner1.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, modes));
        transModeSpinner2.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, modes));
        transModeSpinner3.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, modes));

        // All twelve spinners share one listener, and onItemSelected tells them apart by identity.
        arriveFromSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);
        visitTransModeSpinner.setOnItemSelectedListener(this);
        destDistrictSpinner.setOnItemSelectedListener(this);
        feverSpinner.setOnItemSelectedListener(this);
        coughSpinner.setOnItemSelectedListener(this);
        breathingSpinner.setOnItemSelectedListener(this);
        covidContactSpinner.setOnItemSelectedListener(this);
        transModeSpinner1.setOnItemSelectedListener(this);
        transModeSpinner2.setOnItemSelectedListener(this);
        transModeSpinner3.setOnItemSelectedListener(this);
    }

    /**
     * Stores the chosen text of whichever spinner changed in its String field.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected item is the String from the backing list, so toString returns it unchanged.
        // Example: picking position 1 on feverSpinner sets visitFever to "Yes".
        String value = parent.getSelectedItem().toString();
        // Spinners are matched by reference, not by value, because several of them show the same
        // lists.
        if (parent == arriveFromSpinner) {
            visitArriveFrom = value;
        } else if (parent == countrySpinner) {
            visitCountry = value;
        } else if (parent == stateSpinner) {
            visitState = value;
        } else if (parent == visitTransModeSpinner) {
            visitTransMode = value;
        } else if (parent == destDistrictSpinner) {
            visitDestDistrict = value;
        } else if (parent == feverSpinner) {
            visitFever = value;
        } else if (parent == coughSpinner) {
            visitCough = value;
        } else if (parent == breathingSpinner) {
            visitBreathing = value;
        } else if (parent == covidContactSpinner) {
            visitCovidContact = value;
        } else if (parent == transModeSpinner1) {
            transMode1 = value;
        } else if (parent == transModeSpinner2) {
            transMode2 = value;
        } else if (parent == transModeSpinner3) {
            transMode3 = value;
        }
    }

    /**
     * Nothing to clear here; the last stored value is kept.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks the required fields, then posts the declaration to travelurl through
     * TraveldeclareActivity$21; its listener TraveldeclareActivity$19 opens ThankActivity.
     */
    public void submitDeclaration(View view) {
        // Fields are checked in this order and the method stops at the first empty one, so one tap
        // flags at most one field: with address and pincode both empty, only address gets the
        // error. The check uses the raw text, so a field of spaces passes and is then sent as an
        // empty string after trim.
        if (TextUtils.isEmpty(visitAddress.getText())) {
            visitAddress.setError("This field is required!");
            visitAddress.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(visitPincode.getText())) {
            visitPincode.setError("This field is required!");
            visitPincode.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(visitArrivalDate.getText())) {
            visitArrivalDate.setError("This field is required!");
            visitArrivalDate.requestFocus();
            return;
        }

        // The network check comes after validation. When offline, a toast appears, nothing is sent
        // and the progress bar stays hidden.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        progressView.setVisibility(View.VISIBLE);

        // The same keys and values as TraveldeclareActivity$21.getParams.
        JSONObject jsonBody = new JSONObject();
        try {
            // A fixed "grant_type" of "password" is sent with every declaration.
            jsonBody.put("grant_type", "password");
            // The mobile number stored under "f_username" identifies the sender.
            jsonBody.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            // Spinner values are sent as stored. One whose spinner never reported is still null,
            // and org.json's put with a null value leaves that key out of the body.
            jsonBody.put("visit_arrivefrom", visitArriveFrom);
            jsonBody.put("visit_country", visitCountry);
            jsonBody.put("visit_state", visitState);
            // Text fields are trimmed and sent even when empty, so the optional fields arrive as
            // empty strings.
            jsonBody.put("visit_district", visitDistrict.getText().toString().trim());
            jsonBody.put("visit_vill", visitVillage.getText().toString().trim());
            jsonBody.put("visit_address", visitAddress.getText().toString().trim());
            jsonBody.put("visit_pincode", visitPincode.getText().toString().trim());
            jsonBody.put("visit_passport", visitPassport.getText().toString().trim());
            jsonBody.put("visit_departure_date", visitDepartureDate.getText().toString().trim());
            jsonBody.put("visit_transmode", visitTransMode);
            jsonBody.put("visit_vehicleno", visitVehicleNo.getText().toString().trim());
            jsonBody.put("visit_dest_district", visitDestDistrict);
            jsonBody.put("visit_dest_address", visitDestAddress.getText().toString().trim());
            jsonBody.put("visit_dest_pincode", visitDestPincode.getText().toString().trim());
            jsonBody.put("visit_arrivaldate", visitArrivalDate.getText().toString().trim());
            jsonBody.put("visit_fever", visitFever);
            jsonBody.put("visit_cough", visitCough);
            jsonBody.put("visit_breathing", visitBreathing);
            jsonBody.put("visit_covid_contact", visitCovidContact);
            // Leg fields are sent whether or not the leg was filled in, so an unused leg sends
            // empty strings plus the value of its mode spinner.
            jsonBody.put("trans_fromdate1", transFromDate1.getText().toString().trim());
            jsonBody.put("trans_todate1", transToDate1.getText().toString().trim());
            jsonBody.put("trans_place1", transPlace1.getText().toString().trim());
            jsonBody.put("trans_mode1", transMode1);
            jsonBody.put("trans_vehicleno1", transVehicleNo1.getText().toString().trim());
            jsonBody.put("trans_duration1", transDuration1.getText().toString().trim());
            jsonBody.put("trans_fromdate2", transFromDate2.getText().toString().trim());
            jsonBody.put("trans_todate2", transToDate2.getText().toString().trim());
            jsonBody.put("trans_place2", transPlace2.getText().toString().trim());
            jsonBody.put("trans_mode2", transMode2);
            jsonBody.put("trans_vehicleno2", transVehicleNo2.getText().toString().trim());
            jsonBody.put("trans_duration2", transDuration2.getText().toString().trim());
            jsonBody.put("trans_fromdate3", transFromDate3.getText().toString().trim());
            jsonBody.put("trans_todate3", transToDate3.getText().toString().trim());
            jsonBody.put("trans_place3", transPlace3.getText().toString().trim());
            jsonBody.put("trans_mode3", transMode3);
            jsonBody.put("trans_vehicleno3", transVehicleNo3.getText().toString().trim());
            jsonBody.put("trans_duration3", transDuration3.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialised once here, and the request is handed this string rather than the JSONObject.
        final String requestBody = jsonBody.toString();

        // The endpoint is the base URL string followed by travelurl.
        String url = getResources().getString(R.string.baseurl) + getResources().getString(R.string.travelurl);
        // $21 receives this activity, the URL, success listener $19, error listener $20 and the
        // body. The request runs asynchronously, so this method returns at once and the screen
        // changes only through a listener.
        VolleySingleton.getInstance(this).requestQueue.add(new TraveldeclareActivity$21(this, url,
                new TraveldeclareActivity$19(this), new TraveldeclareActivity$20(this), requestBody));
    }
}
