/*
 * Builds a profile form screen. On creation it reads the "mobile" extra from the launching intent,
 * looks up the five spinners, two text fields and progress bar in the layout, and fills in-memory
 * lists of districts, blocks and genders. saveprofile then moves on to the category screen.
 */
package in.gov.wb.annadatri;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import in.gov.wb.annadatri.util.DistrictList;

import java.util.ArrayList;
import java.util.Calendar;

public class UpdateprofileActivity extends AppCompatActivity {
    Spinner spinnerDistrict;
    Spinner spinnerSubdivision;
    Spinner spinnerPanchayat;
    Spinner spinnerVillage;
    Spinner spinnerGender;

    EditText mobileField;
    EditText addressField;
    String mobile;
    Context context;
    ArrayList<String> districts;
    ArrayList<String> genders;
    ArrayList<String> blocks;
    ProgressBar progressBar;
    final Calendar calendar = Calendar.getInstance();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateprofile);
        // getStringExtra returns null when the launching intent carries no "mobile" extra, so
        // mobile can be null from here on.
        mobile = getIntent().getStringExtra("mobile");

        context = this;

        // Each lookup must run after setContentView, because findViewById searches the layout set
        // there and returns null before it.
        spinnerDistrict = (Spinner) findViewById(R.id.spinner6);
        spinnerSubdivision = (Spinner) findViewById(R.id.spinner7);
        spinnerPanchayat = (Spinner) findViewById(R.id.spinner8);
        spinnerVillage = (Spinner) findViewById(R.id.spinner9);
        spinnerGender = (Spinner) findViewById(R.id.spinner10);

        mobileField = (EditText) findViewById(R.id.editText9);
        addressField = (EditText) findViewById(R.id.editText18);
        progressBar = (ProgressBar) findViewById(R.id.progressBar3);

        // Districts come from DistrictList, while the three blocks and two genders are fixed
        // values built here on every creation.
        districts = DistrictList.getDistricts();
        blocks = new ArrayList<>();
        blocks.add("Block A");
        blocks.add("Block B");
        blocks.add("Block C");
        genders = new ArrayList<>();
        genders.add("Male");
        genders.add("Female");

    }
    /**
     * The public void method taking a View has the shape Android needs for a click handler named
     * in a layout's onClick attribute. The intent carries source "register" to CategoryActivity.
     */
    public void saveprofile(View view){
        Intent intent = new Intent(UpdateprofileActivity.this, CategoryActivity.class);
        intent.putExtra("source","register");
        startActivity(intent);
    }
}
