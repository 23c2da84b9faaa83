/*
 * Lets the user add further land parcels for the same seller and then continue to bank details.
 * onCreate reads the seller, location and first-parcel extras, then loads every parcel stored
 * under the voterid extra from LandDatabase into landRecords and shows them in a RecyclerView
 * through RequestAdapter. saveLand validates and inserts a new parcel, appending it to that shared
 * list and raising the shared counter. gonext builds a total area and a combined text from the
 * stored parcels with two SQL queries and forwards them, with the carried-over extras, to
 * PaddybankinfoActivity. The nested dialog listeners work on the activity's fields directly: one
 * deletes a parcel, the other clears AppUtils.networkReady.
 */
package in.gov.wb.annadatri;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import in.gov.wb.annadatri.adapter.RequestAdapter;
import in.gov.wb.annadatri.db.LandDatabase;
import in.gov.wb.annadatri.model.LandInfo;
import in.gov.wb.annadatri.util.AppUtils;

import java.util.ArrayList;

public class PaddymorelandActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Of these first-parcel extras, gonext forwards only totalQuantity; it rebuilds the land
     * fields from the database instead.
     */
    String khatianNo,mouza,daagNo,landArea,totalQuantity;
    /**
     * Set by this screen's spinner and stored with the parcels added here; ownerType is separate
     * and holds the first screen's choice, forwarded unchanged.
     */
    String selectedOwnerType;
    String fatherName, pincode, relation, voterId, ownerType;
    String districtName, subdivision, blockType, block, gramPanchayat, policeStation, krishokName, village;
    String cpcName, cpcNo, cpcVoterId;
    /**
     * Backing list shared with landAdapter: saveLand appends to it and MyResponseListener removes
     * from it, each followed by notifyDataSetChanged.
     */
    ArrayList<LandInfo> landRecords;

    RecyclerView landList;
    RequestAdapter landAdapter;
    LandDatabase dbHelper;
    EditText khatianInput, mouzaInput, areaInput, daagInput, mouzaNameInput;
    Spinner ownerTypeSpinner;
    /**
     * Parcels counted toward the limit of five: set from the loaded list size in onCreate and
     * raised by saveLand.
     */
    int landCount;
    String caste, cpc, aadhaar, saleDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddymoreland);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar12);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout12);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        dbHelper = new LandDatabase(this);
        landCount = 0;

        final Intent intent = getIntent();
        // voterid is the key for loading, totalling and describing the stored parcels, while
        // cpcVoter is only passed on.
        voterId = intent.getStringExtra("voterid");
        cpcName = intent.getStringExtra("cpcName");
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
        khatianNo = intent.getStringExtra("land_khatian");
        mouza = intent.getStringExtra("land_mouza");
        daagNo = intent.getStringExtra("land_daagno");
        landArea = intent.getStringExtra("land_area");
        totalQuantity = intent.getStringExtra("totalqty");
        krishokName = intent.getStringExtra("str_krishok");

        caste = intent.getStringExtra("str_caste");
        cpc = intent.getStringExtra("str_cpc");
        saleDate = intent.getStringExtra("str_saledate");
        aadhaar = intent.getStringExtra("str_aadhaar");
        ownerType = intent.getStringExtra("str_ownertype");

        khatianInput = (EditText) findViewById(R.id.editText117);
        mouzaInput = (EditText) findViewById(R.id.editText118);
        areaInput = (EditText) findViewById(R.id.editText120);
        daagInput = (EditText) findViewById(R.id.editText119);

        mouzaNameInput = (EditText) findViewById(R.id.editText122);

        ownerTypeSpinner = (Spinner) findViewById(R.id.spinner39);

        // Uses the same labels as the first screen, and the selected label text is what gets
        // stored.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Owned","Rented (For Season or for year)","Leased (For longer duration more than year)",
                        "Shared cultivation","Multiple ownership"});

        ownerTypeSpinner.setAdapter(adapter);
        ownerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android normally reports the initial selection as well; until a selection is
                // reported, selectedOwnerType stays null.
                selectedOwnerType = ownerTypeSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        landList = (RecyclerView) findViewById(R.id.rview_moreland);

        // Stored lands are loaded by the "voterid" extra, and gonext totals them by the same id.
        landRecords = dbHelper.getLandsByVoterId(voterId);

        // Parcels already stored under this voter id count toward the limit, so with one stored
        // parcel saveLand accepts four more.
        landCount = landRecords.size();

        landAdapter = new RequestAdapter(landRecords, this);
        landList.setAdapter(landAdapter);

        // A default LinearLayoutManager lays the parcels out as a vertical list.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        landList.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the toolbar has nothing to show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings id is consumed with no action; any other id falls through to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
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
            // setFlags replaces the flags added on the line above, so MainActivity starts in a
            // cleared task and finish() ends this screen.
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


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout12);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Click handler that moves on without any validation; the land extras it sends describe all
     * parcels stored for voterId rather than the form contents.
     */
    public void gonext(View view) {
        Intent intent = new Intent(this, PaddybankinfoActivity.class);

        // total area of all stored lands of this voter, with the fixed land-unit conversion factor
        Cursor areaCursor = dbHelper.getReadableDatabase()
                .rawQuery("select sum(land_amount) txt from " + LandInfo.TABLE_NAME + " where "
                        + LandInfo.VOTER_ID_COLUMN + " = ?", new String[]{String.valueOf(voterId)});
        // sum() returns one row even when nothing matches, so moveToFirst succeeds there and the
        // 0.0 fallback applies only when no row comes back. For example, stored areas 2 and 3 sum
        // to 5, and 5 times 0.16055846 gives 0.8027923, which is sent as "0.80".
        double totalArea = (areaCursor.moveToFirst() ? areaCursor.getDouble(areaCursor.getColumnIndex("txt")) : 0.0) * 0.16055846;
        // Each cursor is closed as soon as its single value has been read.
        areaCursor.close();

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
        // Khatian and daag are sent empty because they are folded into the land_mouza text built
        // below.
        intent.putExtra("land_khatian", "");

        // one text describing all stored lands of this voter
        Cursor summaryCursor = dbHelper.getReadableDatabase()
                .rawQuery("select group_concat('Mouza '||mouza_name||' '||mouza_no||' JL_NO '||dag_no||' KHATIAN_NO '||khatian_no||' LAND_AREA '||land_amount) txt from "
                        + LandInfo.TABLE_NAME + " where " + LandInfo.VOTER_ID_COLUMN + " = ?", new String[]{String.valueOf(voterId)});
        // group_concat joins one piece per stored row with commas, so a row with mouza name A,
        // number 12, dag 7, khatian 3 and area 1.5 gives "Mouza A 12 JL_NO 7 KHATIAN_NO 3
        // LAND_AREA 1.5". A row with any NULL column gives NULL through ||, and group_concat skips
        // it, while no matching rows at all produce NULL.
        intent.putExtra("land_mouza", summaryCursor.moveToFirst() ? summaryCursor.getString(summaryCursor.getColumnIndex("txt")) : "");
        summaryCursor.close();
        intent.putExtra("land_daagno", "");
        // The area is sent as a formatted string, as PaddylandActivity sends "land_area".
        intent.putExtra("land_area", String.format("%.2f", totalArea));
        // totalqty is the quantity entered on the first screen, not a sum over the stored parcels.
        intent.putExtra("totalqty", totalQuantity);

        intent.putExtra("str_caste", caste);
        intent.putExtra("str_cpc", cpc);
        intent.putExtra("str_saledate", saleDate);
        intent.putExtra("str_aadhaar", aadhaar);
        intent.putExtra("str_ownertype", ownerType);
        startActivity(intent);
    }

    /**
     * Validates mouza name, mouza, khatian, daag and area like the first screen, but there is no
     * quantity field and no limit check; each failure marks its field and returns before the count
     * is touched.
     */
    public void saveLand(View view) {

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

        if (!AppUtils.isNumber(areaInput.getText().toString().trim())) {
            areaInput.setError("Invalid area!");
            areaInput.requestFocus();

            return;
        }

        // The check runs before the increment, so adding continues while the count is 0 to 4.
        if (landCount >= 5) {
            // A rejected sixth parcel leaves the form filled and stores nothing.
            AppUtils.showAlert("You cannot add more than 5 land information", this);
            return;
        }

        landCount++;

        // Stored under voterId, so gonext's queries include this parcel; the owner type is this
        // screen's spinner choice.
        final LandInfo land = new LandInfo(khatianInput.getText().toString().trim(),mouzaInput.getText().toString().trim(),daagInput.getText().toString().trim(),voterId,Float.parseFloat(areaInput.getText().toString().trim()),selectedOwnerType);
        land.mouzaName = mouzaNameInput.getText().toString().trim();
        // The value returned by insertLand becomes this in-memory entry's id.
        land.id = dbHelper.insertLand(land);

        landRecords.add(land);

        landAdapter.notifyDataSetChanged();

        // Scrolls to the newly added last row, at index size − 1.
        landList.scrollToPosition(landRecords.size() - 1);
    }

    /**
     * Dialog click handler that deletes one stored parcel by its numeric id and drops the matching
     * LandInfo from the activity's list, reaching the activity's package-visible fields directly.
     */
    public static final class MyResponseListener implements DialogInterface.OnClickListener {

        final PaddymorelandActivity activity;
        final LandInfo land;
        final String landId;

        public MyResponseListener(PaddymorelandActivity activity, String landId, LandInfo land) {
            this.activity = activity;
            this.landId = landId;
            this.land = land;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            LandDatabase db = activity.dbHelper;
            // landId must be decimal integer text; otherwise parseInt throws before anything is
            // deleted.
            int id = Integer.parseInt(landId);

            // gets the database in write mode
            SQLiteDatabase database = db.getWritableDatabase();

            // Only the row whose id matches is removed, and if none matches the table is
            // unchanged.
            database.execSQL("DELETE FROM  " + LandInfo.TABLE_NAME + " WHERE " + LandInfo.ID_COLUMN + "=" + id);

            // runs the helper's table setup again on the open database
            db.onCreate(database);

            // List.remove(Object) removes the first element equal to land; if no element is equal,
            // the list stays as it was.
            activity.landRecords.remove(land);

            activity.landAdapter.notifyDataSetChanged();
            dialog.cancel();
        }
    }

    /**
     * Dialog click handler that only sets the shared AppUtils.networkReady flag to false and
     * closes the dialog.
     */
    public static final class MyResponseListener2 implements DialogInterface.OnClickListener {

        final PaddymorelandActivity activity;

        public MyResponseListener2(PaddymorelandActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            AppUtils.networkReady = false;
            dialog.cancel();
        }
    }
}
