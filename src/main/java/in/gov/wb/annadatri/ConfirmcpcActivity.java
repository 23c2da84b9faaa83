/*
 * Screen that collects a registration number typed into 31 single-character boxes, plus a name and
 * a voter number, checks them with a JSON POST sent through Volley, and hands the confirmed
 * details and a sale quantity on to PaddyprofileActivity. onCreate wires the boxes so focus moves
 * forward on typing and back on deletion. It also reads a cached location when GPS is on and a
 * location permission is held. validateCPC assembles the number and calls createJson2. A
 * successful reply fills blockName, farmerMobile, bankAccNo and maxQuantity, locks the entered
 * fields and reveals the quantity input and submit button, which submitCPC then reads. submitNo
 * skips the check entirely and sends empty values.
 */
package in.gov.wb.annadatri;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import in.gov.wb.annadatri.util.AppUtils;
import in.gov.wb.annadatri.util.PreferenceUtil;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmcpcActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * The 31 registration boxes, in the order validateCPC joins them; onCreate chains each one to
     * its neighbours for focus movement.
     */
    EditText regDigit1;
    EditText regDigit2;
    EditText regDigit3;
    EditText regDigit4;
    EditText regDigit5;
    EditText regDigit6;
    EditText regDigit7;
    EditText regDigit8;
    EditText regDigit9;
    EditText regDigit10;
    EditText regDigit11;
    EditText regDigit12;
    EditText regDigit13;
    EditText regDigit14;
    EditText regDigit15;
    EditText regDigit16;
    EditText regDigit17;
    EditText regDigit18;
    EditText regDigit19;
    EditText regDigit20;
    EditText regDigit21;
    EditText regDigit22;
    EditText regDigit23;
    EditText regDigit24;
    EditText regDigit25;
    EditText regDigit26;
    EditText regDigit27;
    EditText regDigit28;
    EditText regDigit29;
    EditText regDigit30;
    EditText regDigit31;
    EditText cpcNameEdit;
    EditText voterEdit;
    EditText quantityEdit;
    ScrollView scrollView;
    RelativeLayout yesNoLayout;
    ProgressBar progressBar;
    Button submitButton;
    LocationManager locationManager;
    /**
     * Set in onCreate only when GPS is on, a location permission is held and a cached fix exists;
     * in every other case both remain null.
     */
    String latitude;
    String longitude;
    /**
     * Rebuilt on every validateCPC call, even when its later checks fail, and sent both as reg_no
     * in the request and as the cpcno extra in submitCPC.
     */
    String registrationNo;
    /**
     * blockName, farmerMobile and bankAccNo are filled by a successful validation reply and
     * forwarded by submitCPC; before such a reply the last two are null.
     */
    String blockName;
    String farmerMobile;
    String bankAccNo;
    /**
     * Upper limit in quintals checked by submitCPC: 90 until a successful reply replaces it with
     * 90 minus the amount already sold.
     */
    double maxQuantity;
    TextView soldInfoText;
    TextView textView174;
    TextView textView197;
    TextView textView176;
    TextView textView198;

    /**
     * Used by validateCPC to read each box; because of the trim, a box holding only a space
     * contributes nothing and shortens the joined number.
     */
    private static String getTrimmedText(final EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Returning false leaves the key event unconsumed, so the current box still handles the delete
     * itself while focus moves to previousEditText. onCreate attaches it to boxes 2 to 31 only,
     * since box 1 has no box before it.
     */
    private void addBackspaceListener(final EditText editText, final EditText previousEditText) {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_DEL) previousEditText.requestFocus();
                return false;
            }
        });
    }
    @Override
    public final boolean onNavigationItemSelected(final MenuItem menuItem) {
        // Returning true marks the item as selected; the drawer is closed for every item,
        // including one that matches none of the three branches.
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.nav_home) {
            final Intent intent = new Intent(this, SelectActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags replaces the flags added on the line before, so the home intent starts with
            // only NEW_TASK and CLEAR_TASK. This clears the task's back stack before
            // SelectActivity opens, and finish() then also ends this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.finish();
        } else if (itemId == R.id.nav_gallery) {
            this.startActivity(new Intent(this, TraderprofileActivity.class));
        } else if (itemId == R.id.nav_paddylist) {
            this.startActivity(new Intent(this, PaddyrequestsActivity.class));
        }
        ((DrawerLayout) this.findViewById(R.id.drawer_layout5)).closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        final Toolbar toolbar;
        DrawerLayout drawerLayout;
        ActionBarDrawerToggle drawerToggle;
        NavigationView navigationView = null;
        Location location = null;

        super.onCreate(bundle);
        this.setContentView(R.layout.activity_confirmcpc);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar5);
        this.setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout5);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        navigationView = (NavigationView) this.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Starts empty so that submitCPC sends an empty block when no reply has set it yet.
        this.blockName = "";
        this.regDigit1 = (EditText) this.findViewById(R.id.editText57);
        this.regDigit2 = (EditText) this.findViewById(R.id.editText58);
        this.regDigit3 = (EditText) this.findViewById(R.id.editText59);
        this.regDigit4 = (EditText) this.findViewById(R.id.editText60);
        this.regDigit5 = (EditText) this.findViewById(R.id.editText61);
        this.regDigit6 = (EditText) this.findViewById(R.id.editText79);
        this.regDigit7 = (EditText) this.findViewById(R.id.editText80);
        this.regDigit8 = (EditText) this.findViewById(R.id.editText81);
        this.regDigit9 = (EditText) this.findViewById(R.id.editText82);
        this.regDigit10 = (EditText) this.findViewById(R.id.editText83);
        this.regDigit11 = (EditText) this.findViewById(R.id.editText84);
        this.regDigit12 = (EditText) this.findViewById(R.id.editText85);
        this.regDigit13 = (EditText) this.findViewById(R.id.editText86);
        this.regDigit14 = (EditText) this.findViewById(R.id.editText87);
        this.regDigit15 = (EditText) this.findViewById(R.id.editText88);
        this.regDigit16 = (EditText) this.findViewById(R.id.editText93);
        this.regDigit17 = (EditText) this.findViewById(R.id.editText97);
        this.regDigit18 = (EditText) this.findViewById(R.id.editText94);
        this.regDigit19 = (EditText) this.findViewById(R.id.editText95);
        this.regDigit20 = (EditText) this.findViewById(R.id.editText92);
        this.regDigit21 = (EditText) this.findViewById(R.id.editText98);
        this.regDigit22 = (EditText) this.findViewById(R.id.editText96);
        this.regDigit23 = (EditText) this.findViewById(R.id.editText99);
        this.regDigit24 = (EditText) this.findViewById(R.id.editText100);
        this.regDigit25 = (EditText) this.findViewById(R.id.editText101);
        this.regDigit26 = (EditText) this.findViewById(R.id.editText102);
        this.regDigit27 = (EditText) this.findViewById(R.id.editText103);
        this.regDigit28 = (EditText) this.findViewById(R.id.editText104);
        this.regDigit29 = (EditText) this.findViewById(R.id.editText105);
        this.regDigit30 = (EditText) this.findViewById(R.id.editText106);
        this.regDigit31 = (EditText) this.findViewById(R.id.editText107);
        this.soldInfoText = (TextView) this.findViewById(R.id.textView203);
        this.textView174 = (TextView) this.findViewById(R.id.textView174);
        this.textView197 = (TextView) this.findViewById(R.id.textView197);
        this.textView176 = (TextView) this.findViewById(R.id.textView176);
        this.textView198 = (TextView) this.findViewById(R.id.textView198);
        this.yesNoLayout = (RelativeLayout) this.findViewById(R.id.relative_yesno);
        this.scrollView = (ScrollView) this.findViewById(R.id.scrollview_cpc);
        this.cpcNameEdit = (EditText) this.findViewById(R.id.editText55);
        this.voterEdit = (EditText) this.findViewById(R.id.editText65);
        this.quantityEdit = (EditText) this.findViewById(R.id.editText89);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressBar12);
        this.submitButton = (Button) this.findViewById(R.id.button26);
        // Default limit before any validation reply; the reply handler in createJson2 lowers it by
        // the quantity already sold.
        this.maxQuantity = 90.0;
        // Each call passes the box, the box to focus after a character is typed and the box to
        // focus when a change inserts nothing. Box 1 points back to itself and box 31 hands focus
        // on to the voter field. For example, typing in box 15 moves focus to box 16, even though
        // validateCPC puts a dash between them.
        this.addAutoFocusWatcher(this.regDigit1, this.regDigit2, this.regDigit1);
        this.addAutoFocusWatcher(this.regDigit2, this.regDigit3, this.regDigit1);
        this.addAutoFocusWatcher(this.regDigit3, this.regDigit4, this.regDigit2);
        this.addAutoFocusWatcher(this.regDigit4, this.regDigit5, this.regDigit3);
        this.addAutoFocusWatcher(this.regDigit5, this.regDigit6, this.regDigit4);
        this.addAutoFocusWatcher(this.regDigit6, this.regDigit7, this.regDigit5);
        this.addAutoFocusWatcher(this.regDigit7, this.regDigit8, this.regDigit6);
        this.addAutoFocusWatcher(this.regDigit8, this.regDigit9, this.regDigit7);
        this.addAutoFocusWatcher(this.regDigit9, this.regDigit10, this.regDigit8);
        this.addAutoFocusWatcher(this.regDigit10, this.regDigit11, this.regDigit9);
        this.addAutoFocusWatcher(this.regDigit11, this.regDigit12, this.regDigit10);
        this.addAutoFocusWatcher(this.regDigit12, this.regDigit13, this.regDigit11);
        this.addAutoFocusWatcher(this.regDigit13, this.regDigit14, this.regDigit12);
        this.addAutoFocusWatcher(this.regDigit14, this.regDigit15, this.regDigit13);
        this.addAutoFocusWatcher(this.regDigit15, this.regDigit16, this.regDigit14);
        this.addAutoFocusWatcher(this.regDigit16, this.regDigit17, this.regDigit15);
        this.addAutoFocusWatcher(this.regDigit17, this.regDigit18, this.regDigit16);
        this.addAutoFocusWatcher(this.regDigit18, this.regDigit19, this.regDigit17);
        this.addAutoFocusWatcher(this.regDigit19, this.regDigit20, this.regDigit18);
        this.addAutoFocusWatcher(this.regDigit20, this.regDigit21, this.regDigit19);
        this.addAutoFocusWatcher(this.regDigit21, this.regDigit22, this.regDigit20);
        this.addAutoFocusWatcher(this.regDigit22, this.regDigit23, this.regDigit21);
        this.addAutoFocusWatcher(this.regDigit23, this.regDigit24, this.regDigit22);
        this.addAutoFocusWatcher(this.regDigit24, this.regDigit25, this.regDigit23);
        this.addAutoFocusWatcher(this.regDigit25, this.regDigit26, this.regDigit24);
        this.addAutoFocusWatcher(this.regDigit26, this.regDigit27, this.regDigit25);
        this.addAutoFocusWatcher(this.regDigit27, this.regDigit28, this.regDigit26);
        this.addAutoFocusWatcher(this.regDigit28, this.regDigit29, this.regDigit27);
        this.addAutoFocusWatcher(this.regDigit29, this.regDigit30, this.regDigit28);
        this.addAutoFocusWatcher(this.regDigit30, this.regDigit31, this.regDigit29);
        this.addAutoFocusWatcher(this.regDigit31, this.voterEdit, this.regDigit30);
        // Backspace handling starts at box 2, and each box sends focus to the one just before it.
        this.addBackspaceListener(this.regDigit2, this.regDigit1);
        this.addBackspaceListener(this.regDigit3, this.regDigit2);
        this.addBackspaceListener(this.regDigit4, this.regDigit3);
        this.addBackspaceListener(this.regDigit5, this.regDigit4);
        this.addBackspaceListener(this.regDigit6, this.regDigit5);
        this.addBackspaceListener(this.regDigit7, this.regDigit6);
        this.addBackspaceListener(this.regDigit8, this.regDigit7);
        this.addBackspaceListener(this.regDigit9, this.regDigit8);
        this.addBackspaceListener(this.regDigit10, this.regDigit9);
        this.addBackspaceListener(this.regDigit11, this.regDigit10);
        this.addBackspaceListener(this.regDigit12, this.regDigit11);
        this.addBackspaceListener(this.regDigit13, this.regDigit12);
        this.addBackspaceListener(this.regDigit14, this.regDigit13);
        this.addBackspaceListener(this.regDigit15, this.regDigit14);
        this.addBackspaceListener(this.regDigit16, this.regDigit15);
        this.addBackspaceListener(this.regDigit17, this.regDigit16);
        this.addBackspaceListener(this.regDigit18, this.regDigit17);
        this.addBackspaceListener(this.regDigit19, this.regDigit18);
        this.addBackspaceListener(this.regDigit20, this.regDigit19);
        this.addBackspaceListener(this.regDigit21, this.regDigit20);
        this.addBackspaceListener(this.regDigit22, this.regDigit21);
        this.addBackspaceListener(this.regDigit23, this.regDigit22);
        this.addBackspaceListener(this.regDigit24, this.regDigit23);
        this.addBackspaceListener(this.regDigit25, this.regDigit24);
        this.addBackspaceListener(this.regDigit26, this.regDigit25);
        this.addBackspaceListener(this.regDigit27, this.regDigit26);
        this.addBackspaceListener(this.regDigit28, this.regDigit27);
        this.addBackspaceListener(this.regDigit29, this.regDigit28);
        this.addBackspaceListener(this.regDigit30, this.regDigit29);
        this.addBackspaceListener(this.regDigit31, this.regDigit30);
        // Three exclusive cases follow. With GPS off, a dialog offers the location settings
        // screen. With both location permissions denied, fine location is requested with request
        // code 1. Otherwise the last known position is read once. Only the third case reads a
        // position, so after the dialog or the permission request the coordinates stay null as far
        // as this method goes.
        this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!this.locationManager.isProviderEnabled("gps")) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            // setCancelable(false) means only the buttons dismiss this dialog. "Yes" opens the
            // system location settings on top of this screen; "No" just closes the dialog.
            dialogBuilder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int which) {
                    ConfirmcpcActivity.this.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int which) {
                    dialogInterface.cancel();
                }
            });
            dialogBuilder.create().show();
        } else if (ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.ACCESS_FINE_LOCATION" }, 1);
        } else {
            // latitude and longitude stay null when no fix has been cached yet. The GPS provider
            // needs fine location; with coarse alone the network provider is read.
            location = this.locationManager.getLastKnownLocation(ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ? "gps" : "network");
            if (location != null) {
                final double lat = location.getLatitude();
                final double lon = location.getLongitude();
                this.latitude = String.valueOf(lat);
                this.longitude = String.valueOf(lon);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The settings item is consumed with no action taken; every other item goes to the
        // superclass.
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows the registration form and hides the yes/no choice; hide_cpc does the reverse.
     */
    public void show_cpc(final View view) {
        this.scrollView.setVisibility(View.VISIBLE);
        this.yesNoLayout.setVisibility(View.GONE);
    }

    /**
     * Checks run in order and stop at the first failure, placing an error and focus on the field
     * concerned. The order is: name empty, quantity empty, quantity not a number, quantity above
     * maxQuantity.
     */
    public void submitCPC(final View view) {
        if (TextUtils.isEmpty(this.cpcNameEdit.getText())) {
            this.cpcNameEdit.setError("This field is required!");
            this.cpcNameEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(this.quantityEdit.getText())) {
            this.quantityEdit.setError("This field is required!");
            this.quantityEdit.requestFocus();
            return;
        }
        // A non-numeric quantity, such as a lone ".", is refused here. A value equal to maxQuantity
        // is accepted.
        if (!AppUtils.isNumber(this.quantityEdit.getText().toString().trim())) {
            this.quantityEdit.setError("Invalid quantity!");
            this.quantityEdit.requestFocus();
            return;
        }
        // Example: after a reply with paddy_sold 30, maxQuantity is 60.0. Entering 60 passes;
        // entering 60.5 fails with "You cannot sell more than 60.0 Qtl", since the double is
        // printed with its decimal part.
        if (Double.parseDouble(this.quantityEdit.getText().toString().trim()) > this.maxQuantity) {
            this.quantityEdit.setError("You cannot sell more than " + this.maxQuantity + " Qtl of Paddy. Please enter equal to or less than " + this.maxQuantity + " Qtl.");
            this.quantityEdit.requestFocus();
        }
        else {
            // registrationNo comes from the last validateCPC call, while block, mobile and account
            // come from the last successful reply. The quantity travels as the trimmed text the
            // user typed, not as the parsed double.
            final Intent intent = new Intent(this, PaddyprofileActivity.class);
            intent.putExtra("cpcName", this.cpcNameEdit.getText().toString().trim());
            intent.putExtra("cpcno", this.registrationNo);
            intent.putExtra("block_name", this.blockName);
            intent.putExtra("cpcVoter", this.voterEdit.getText().toString().trim());
            intent.putExtra("registered", "Yes");
            intent.putExtra("totalqty", this.quantityEdit.getText().toString().trim());
            intent.putExtra("str_mobile", this.farmerMobile);
            intent.putExtra("str_bankaccno", this.bankAccNo);
            this.startActivity(intent);
        }
    }

    public void submitNo(final View view) {
        // Opens the profile screen without any validation. It sets registered to "No" and passes
        // empty strings for name, number, voter and block. The totalqty, str_mobile and
        // str_bankaccno extras are not put at all.
        final Intent intent = new Intent(this, PaddyprofileActivity.class);
        intent.putExtra("cpcName", "");
        intent.putExtra("cpcno", "");
        intent.putExtra("cpcVoter", "");
        intent.putExtra("registered", "No");
        intent.putExtra("block_name", "");
        this.startActivity(intent);
    }

    public void validateCPC(final View view) {
        // Inserts a dash after box 15 and another after box 25. With one character per box the
        // result is 15 + 1 + 10 + 1 + 6 = 33 characters long, so any empty box makes it shorter
        // than 33 and triggers the alert below.
        this.registrationNo = getTrimmedText(this.regDigit1) + getTrimmedText(this.regDigit2) + getTrimmedText(this.regDigit3) + getTrimmedText(this.regDigit4) + getTrimmedText(this.regDigit5) + getTrimmedText(this.regDigit6) + getTrimmedText(this.regDigit7) + getTrimmedText(this.regDigit8) + getTrimmedText(this.regDigit9) + getTrimmedText(this.regDigit10) + getTrimmedText(this.regDigit11) + getTrimmedText(this.regDigit12) + getTrimmedText(this.regDigit13) + getTrimmedText(this.regDigit14) + getTrimmedText(this.regDigit15) + "-" + getTrimmedText(this.regDigit16) + getTrimmedText(this.regDigit17) + getTrimmedText(this.regDigit18) + getTrimmedText(this.regDigit19) + getTrimmedText(this.regDigit20) + getTrimmedText(this.regDigit21) + getTrimmedText(this.regDigit22) + getTrimmedText(this.regDigit23) + getTrimmedText(this.regDigit24) + getTrimmedText(this.regDigit25) + "-" + getTrimmedText(this.regDigit26) + getTrimmedText(this.regDigit27) + getTrimmedText(this.regDigit28) + getTrimmedText(this.regDigit29) + getTrimmedText(this.regDigit30) + getTrimmedText(this.regDigit31);
        // The name is checked first, then the registration length, then the voter field.
        // createJson2 runs only when all three pass, and each tap reports at most one problem.
        if (TextUtils.isEmpty(this.cpcNameEdit.getText())) {
            this.cpcNameEdit.setError("This field is required!");
            this.cpcNameEdit.requestFocus();
        }
        else if (this.registrationNo.length() < 33) {
            AppUtils.showAlert("Invalid registration no.", this);
        }
        else {
            if (!TextUtils.isEmpty(this.voterEdit.getText())) {
                this.createJson2();
                return;
            }
            this.voterEdit.setError("This field is required!");
            this.voterEdit.requestFocus();
        }
    }

    /**
     * onTextChanged records how many characters the change inserted. afterTextChanged then moves
     * focus back when nothing was inserted, as with a deletion, and forward when something was.
     * The state lives in this watcher instance, so each box tracks its own changes.
     */
    private void addAutoFocusWatcher(final EditText editText, final EditText nextEditText, final EditText previousEditText) {
        editText.addTextChangedListener(new TextWatcher() {
            boolean textAdded = false;
            int lastCount;

            @Override
            public final void afterTextChanged(final Editable editable) {
                // Example: deleting the character in box 3 gives count 0, so focus goes to box 2.
                // Typing "7" into box 3 gives count 1, so focus goes to box 4 and textAdded is
                // reset for the next change.
                if (this.lastCount == 0) {
                    previousEditText.requestFocus();
                    return;
                }
                if (this.textAdded) {
                    nextEditText.requestFocus();
                    this.textAdded = false;
                }
            }

            @Override
            public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                if (count > 0) {
                    this.textAdded = true;
                }
                this.lastCount = count;
            }
        });
    }

    /**
     * Builds the request body first, then checks connectivity. When offline only a toast appears
     * and the spinner is never shown. A reply is handled by the listener, while an HTTP or network
     * failure is handled by parseNetworkError.
     */
    private void createJson2() {
        final JSONObject jsonObject = new JSONObject();
        try {
            // mobileno is read from preferences under "f_username"; epic_no and reg_no come from
            // the voter field and the registrationNo that validateCPC has just built.
            jsonObject.put("mobileno", PreferenceUtil.getString2(this, "f_username"));
            jsonObject.put("epic_no", this.voterEdit.getText().toString().trim());
            jsonObject.put("reg_no", this.registrationNo);
            if (!AppUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, this.getResources().getString(R.string.txt_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            this.progressBar.setVisibility(View.VISIBLE);
            // The body string is captured once here, so edits made to the fields after this point
            // do not change what getBody sends, including on a retry.
            final String requestBody = jsonObject.toString();
            final RequestQueue requestQueue = VolleySingleton.getInstance(this).requestQueue;
            // The endpoint is the base URL resource followed by the validation path resource.
            final String nicUrl = this.getResources().getString(R.string.nicbase) + this.getResources().getString(R.string.nicvalidatecpcurl);
            final Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public final void onResponse(final String response) {
                    // A body that is not JSON hides the spinner and shows the generic alert.
                    try {
                        // Volley delivers this listener on the main thread, where runOnUiThread
                        // runs the block immediately rather than queuing it.
                        final JSONObject responseJson = new JSONObject(response);
                        ConfirmcpcActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    final String status = responseJson.getString("status");
                                    final String message = responseJson.getString("msg");
                                    // Only status "0" counts as failure and shows the server's
                                    // msg; any other status value is treated as success. Both keys
                                    // must be present, or the JSON catch below is taken.
                                    if (status.equals("0")) {
                                        AppUtils.showAlert(message, ConfirmcpcActivity.this);
                                    }
                                    else {
                                        // Each getString throws when its key is missing, skipping
                                        // the rest of the block. Values read before the missing
                                        // key stay set; for example, blockName is kept when
                                        // paddy_sold is absent.
                                        final String cpcName = responseJson.getString("name");
                                        ConfirmcpcActivity.this.blockName = responseJson.getString("block_name");
                                        final String paddySoldText = responseJson.getString("paddy_sold");
                                        ConfirmcpcActivity.this.farmerMobile = responseJson.getString("farmer_mobile");
                                        ConfirmcpcActivity.this.bankAccNo = responseJson.getString("bankacc_no");
                                        // Locking the name and voter fields keeps the validated
                                        // values fixed until submitCPC reads them, and the lines
                                        // after this reveal the quantity field, the submit button
                                        // and the sale information texts.
                                        ConfirmcpcActivity.this.cpcNameEdit.setText(cpcName);
                                        ConfirmcpcActivity.this.cpcNameEdit.setEnabled(false);
                                        ConfirmcpcActivity.this.voterEdit.setEnabled(false);
                                        ConfirmcpcActivity.this.submitButton.setVisibility(View.VISIBLE);
                                        ConfirmcpcActivity.this.textView198.setVisibility(View.VISIBLE);
                                        ConfirmcpcActivity.this.textView176.setVisibility(View.VISIBLE);
                                        ConfirmcpcActivity.this.textView197.setVisibility(View.VISIBLE);
                                        ConfirmcpcActivity.this.textView174.setVisibility(View.VISIBLE);
                                        ConfirmcpcActivity.this.soldInfoText.setVisibility(View.VISIBLE);
                                        ConfirmcpcActivity.this.quantityEdit.setVisibility(View.VISIBLE);
                                        // Disables every EditText among the touchable views of
                                        // lview_cpc1, and the next two loops do the same for
                                        // lview_cpc2 and lview_cpc3. After this, no box in those
                                        // layouts can be edited or focused.
                                        for (final View view : ((LinearLayout) ConfirmcpcActivity.this.findViewById(R.id.lview_cpc1)).getTouchables()) {
                                            if (view instanceof EditText) {
                                                final EditText editText = (EditText) view;
                                                editText.setEnabled(false);
                                                editText.setFocusable(false);
                                                editText.setFocusableInTouchMode(false);
                                            }
                                        }
                                        for (final View view2 : ((LinearLayout) ConfirmcpcActivity.this.findViewById(R.id.lview_cpc2)).getTouchables()) {
                                            if (view2 instanceof EditText) {
                                                final EditText editText2 = (EditText) view2;
                                                editText2.setEnabled(false);
                                                editText2.setFocusable(false);
                                                editText2.setFocusableInTouchMode(false);
                                            }
                                        }
                                        for (final View view3 : ((LinearLayout) ConfirmcpcActivity.this.findViewById(R.id.lview_cpc3)).getTouchables()) {
                                            if (view3 instanceof EditText) {
                                                final EditText editText3 = (EditText) view3;
                                                editText3.setEnabled(false);
                                                editText3.setFocusable(false);
                                                editText3.setFocusableInTouchMode(false);
                                            }
                                        }
                                        // maxQuantity is set from 90 on every successful reply,
                                        // so validating twice gives the same limit. For example,
                                        // 90 minus 30 gives 60.
                                        final double paddySold = Double.parseDouble(paddySoldText);
                                        final double remaining = 90.0 - paddySold;
                                        ConfirmcpcActivity.this.maxQuantity = remaining;
                                        // When nothing has been sold, the info text is cleared.
                                        // Otherwise it reads, for example, "30 Qtls already sold.
                                        // You can sale max 60.0 Qtls", combining the server's text
                                        // for the sold amount with the double limit.
                                        if (paddySold <= 0.0) {
                                            ConfirmcpcActivity.this.soldInfoText.setText("");
                                        }
                                        else {
                                            ConfirmcpcActivity.this.soldInfoText.setText(paddySoldText + " Qtls already sold. You can sale max " + ConfirmcpcActivity.this.maxQuantity + " Qtls");
                                        }
                                    }
                                }
                                catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                                // Hidden even after a JSON error in this block; a failed outer
                                // parse hides it in its own catch.
                                ConfirmcpcActivity.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                    catch (JSONException ex) {
                        ex.printStackTrace();
                        ConfirmcpcActivity.this.progressBar.setVisibility(View.GONE);
                        AppUtils.showAlert("Some error occured. Please try again after some time", ConfirmcpcActivity.this);
                    }
                }
            };
            // Only logs the error; the spinner and any user alert for a failed request are handled
            // in parseNetworkError below.
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public final void onErrorResponse(final VolleyError error) {
                    Log.d("err----", String.valueOf(error.getMessage()));
                }
            };
            final Request volleyRequest = new StringRequest(Request.Method.POST, nicUrl, listener, errorListener) {
                // Replaces the error with one whose message is the server's response body
                @Override
                public final VolleyError parseNetworkError(VolleyError error) {
                    // Only errors that carry a response body are rewritten; others, such as a timeout
                    // or no connection, hide the spinner and show the generic alert.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        // Volley calls this on its network thread, which is why every view change
                        // here is posted through runOnUiThread. The spinner is hidden before the
                        // body is parsed.
                        final VolleyError parsedError = new VolleyError(new String(error.networkResponse.data));
                        ConfirmcpcActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ConfirmcpcActivity.this.progressBar.setVisibility(View.GONE);
                            }
                        });
                        try {
                            // A JSON body shows its msg field and a non-JSON body shows the
                            // generic alert. A JSON body without msg only hides the spinner, since
                            // that exception is caught inside the posted block.
                            final JSONObject errorJson = new JSONObject(parsedError.getMessage().toString());
                            ConfirmcpcActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        AppUtils.showAlert(errorJson.getString("msg"), ConfirmcpcActivity.this);
                                    }
                                    catch (JSONException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                        catch (JSONException ex) {
                            ConfirmcpcActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    AppUtils.showAlert("Some error occured. Please try again after some time", ConfirmcpcActivity.this);
                                }
                            });
                            ex.printStackTrace();
                        }
                        // The returned error carries the response body text as its message, and
                        // the error listener then logs that text.
                        error = parsedError;
                    }
                    else {
                        ConfirmcpcActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                ConfirmcpcActivity.this.progressBar.setVisibility(View.GONE);
                                AppUtils.showAlert("Some error occured. Please try again after some time", ConfirmcpcActivity.this);
                            }
                        });
                    }
                    return error;
                }

                @Override
                public final Map<String, String> getHeaders() {
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    // Sent together with getBodyContentType below, so the POST is labelled as
                    // JSON.
                    hashMap.put("Content-Type", "application/json");
                    return hashMap;
                }

                @Override
                public final Map<String, String> getParams() {
                    final HashMap<String, String> hashMap = new HashMap<String, String>();
                    // These form parameters are ignored when the body override getBody() is in effect,
                    // so the request carries the JSON body.
                    hashMap.put("grant_type", "password");
                    AppUtils.getDeviceImei(ConfirmcpcActivity.this);
                    hashMap.put("mobileno", AppUtils.encryptToBase64(PreferenceUtil.getString2(ConfirmcpcActivity.this, "f_username")));
                    hashMap.put("voter", ConfirmcpcActivity.this.voterEdit.getText().toString().trim());
                    return hashMap;
                }

                @Override
                public final String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public final byte[] getBody() {
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    return requestBody.getBytes();
                }
            };
            // Sets a per-attempt timeout of 5,000,000 milliseconds, roughly 83 minutes, with
            // Volley's default retry count and backoff multiplier.
            volleyRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(volleyRequest);
        }
        catch (JSONException ex) {
            // Only the puts at the top of the try throw here; in that case this just logs, and no
            // request is sent and no spinner is shown.
            ex.printStackTrace();
        }
    }

    public void hide_cpc(final View view) {
        // Returns to the yes/no choice; entered values, and any lock set by a successful reply,
        // stay as they were when show_cpc reopens the form.
        this.scrollView.setVisibility(View.GONE);
        this.yesNoLayout.setVisibility(View.VISIBLE);
    }
}
