package in.gov.wb.annadatri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import department.SeededFarmer;
import department.StandInServer;

import in.gov.wb.annadatri.util.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A new farmer's registration, from the drawer's new-farmer item to the new reg_no. */
@RunWith(RobolectricTestRunner.class)
public class NewFarmerTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // The server returned here is the one whose recorded OTPs and saved farmers the tests
        // read.
        server = Screens.fresh();
        // as OtpActivity stores them after a paddy login
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_username", "9800000013");
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_usertype", "paddy");
        // A sale limit of 45 means the land screen accepts a quantity of 45 and refuses 46, as
        // landAreaTotalAndQuantityAllowed checks.
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "v_salelimit", "45");
    }

    @Test
    public void newFarmerRegistersWithTwoPlotsOneDeleted() throws Exception {
        MainActivity main = Screens.start(MainActivity.class);
        Screens.tap(main, "New farmer");
        ConfirmcpcActivity confirm = Screens.next(main, ConfirmcpcActivity.class);
        // its location permission request, which a user answers
        shadowOf(confirm).clearNextStartedActivities();
        Screens.tap(confirm, "New farmer");
        PaddyprofileActivity profile = Screens.next(confirm, PaddyprofileActivity.class);
        // WBN1300001 is a voter number not yet on the server; the same number is later used to
        // find the saved farmer.
        fillProfile(profile, "WBN1300001");
        Screens.tap(profile, "Next");
        Screens.waitForStart(profile);

        PaddylandActivity land = Screens.next(profile, PaddylandActivity.class);
        // The first plot has an area of 10 and a quantity of 40, which is within the limit of 45.
        fillPlot(land, "10", "40");
        Screens.tap(land, "Add more land");
        PaddymorelandActivity more = Screens.next(land, PaddymorelandActivity.class);
        Screens.type(more, R.id.editText122, "Nari");
        Screens.type(more, R.id.editText118, "12");
        Screens.type(more, R.id.editText117, "102");
        Screens.type(more, R.id.editText119, "56");
        Screens.type(more, R.id.editText120, "5");
        Screens.tap(more, "Save land");
        ViewGroup list = more.findViewById(R.id.rview_moreland);
        // Two rows are shown: the plot stored by the land screen and the one just saved here.
        assertEquals(2, list.getChildCount());
        // delete the first plot, the one stored by the land screen
        list.getChildAt(0).findViewById(R.id.imageView8).performClick();
        AlertDialog confirmDelete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to delete?", String.valueOf(shadowOf(confirmDelete).getMessage()));
        confirmDelete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // One row remains, and it shows 102 from the second plot rather than 101 from the first,
        // so the first plot is the one removed.
        assertEquals(1, list.getChildCount());
        assertTrue(Screens.texts(list).contains("102"));
        Screens.tap(more, "Next");

        PaddybankinfoActivity bank = Screens.next(more, PaddybankinfoActivity.class);
        Screens.choose(bank, R.id.spinner36, "UCO Bank");
        Screens.choose(bank, R.id.spinner35, "UCBA0000142");
        Screens.type(bank, R.id.editText72, "40000001301");
        // The account number is typed twice because the bank screen requires both fields to match,
        // as checksShowTheirMessageAndStay shows.
        Screens.type(bank, R.id.editText73, "40000001301");
        Screens.tap(bank, "Submit");
        Screens.waitForStart(bank);

        MobilevalidateActivity mobile = Screens.next(bank, MobilevalidateActivity.class);
        Screens.type(mobile, R.id.editText77, "9700000013");
        Screens.tap(mobile, "Get OTP");
        // mobile.otp becomes non-null once the OTP request has been answered, so the recorded OTP
        // can be read after this wait.
        Screens.waitFor(() -> mobile.otp != null);
        Screens.type(mobile, R.id.editText78, server.lastOtp("9700000013"));
        Screens.tap(mobile, "Submit");
        Screens.waitForStart(mobile);

        ThankActivity thank = Screens.next(mobile, ThankActivity.class);
        JSONObject farmer = farmer("WBN1300001");
        String regNo = farmer.getString("reg_no");
        // The registration number is expected to be 33 characters long, and the thank-you screen
        // shows it after "Registration number: ".
        assertEquals(33, regNo.length());
        assertTrue(Screens.texts(thank).contains("Registration number: " + regNo));
        assertEquals("Sukumar Ghosh", farmer.getString("name"));
        assertEquals("Nari", farmer.getString("gp_name"));
        assertEquals("PCPBM0101", farmer.getString("pc_code"));
        // the plot left: 5 × 0.16055846
        assertEquals("0.80", farmer.getString("land_area_hectare"));
        assertEquals("40000001301", farmer.getString("bankacc_no"));
        assertEquals("9700000013", farmer.getString("farmer_mobile"));
        // the registration went to savenew alone: no OTP was asked for the login mobile
        Thread.sleep(500);
        assertNull(server.lastOtp("9800000013"));
    }

    @Test
    public void landAreaTotalAndQuantityAllowed() {
        Intent intent = new Intent();
        intent.putExtra("name", "Sukumar Ghosh");
        intent.putExtra("cpcno", "");
        intent.putExtra("cpcVoter", "WBN1300002");
        // The land screen is started directly with only the extras it reads; an empty cpcno and a
        // fresh voter number are enough.
        PaddylandActivity land = Screens.start(PaddylandActivity.class, intent);
        // A lone "." is refused as an area on Submit, and the same field checks also run on Add
        // more land below.
        fillPlot(land, ".", "45");
        Screens.tap(land, "Submit");
        assertEquals("Invalid area!", Screens.error(land, R.id.editText70));
        fillPlot(land, "10", ".");
        Screens.tap(land, "Add more land");
        assertEquals("Invalid quantity!", Screens.error(land, R.id.editText71));
        // 46 is one more than the stored limit of 45, so the limit message appears and no next
        // screen starts.
        fillPlot(land, "10", "46");
        Screens.tap(land, "Add more land");
        assertEquals("You cannot sell more than 45 Qtl of Paddy. Please enter equal to or less than 45 Qtl.",
                Screens.error(land, R.id.editText71));
        assertNull(shadowOf(land).getNextStartedActivity());

        // A quantity equal to the limit is accepted, and the more-land screen opens.
        Screens.type(land, R.id.editText71, "45");
        Screens.tap(land, "Add more land");
        PaddymorelandActivity more = Screens.next(land, PaddymorelandActivity.class);
        Screens.type(more, R.id.editText122, "Nari");
        Screens.type(more, R.id.editText118, "12");
        Screens.type(more, R.id.editText117, "102");
        Screens.type(more, R.id.editText119, "56");
        Screens.type(more, R.id.editText120, ".");
        Screens.tap(more, "Save land");
        assertEquals("Invalid area!", Screens.error(more, R.id.editText120));
        Screens.type(more, R.id.editText120, "5");
        Screens.tap(more, "Save land");
        Screens.tap(more, "Next");
        // The intent is read without starting the bank screen, to check the totals handed on to
        // it.
        Intent toBank = shadowOf(more).getNextStartedActivity();
        // (10 + 5) × 0.16055846, as the text that the bank screen reads
        assertEquals("2.41", toBank.getStringExtra("land_area"));
        // The more-land screen takes no quantity, so totalqty carries the 45 from the land screen
        // unchanged.
        assertEquals("45", toBank.getStringExtra("totalqty"));
    }

    @Test
    public void checksShowTheirMessageAndStay() {
        // These extras describe an unregistered farmer with no centre chosen, as the profile
        // screen expects for a new farmer.
        Intent newFarmer = new Intent();
        newFarmer.putExtra("cpcName", "");
        newFarmer.putExtra("cpcno", "");
        newFarmer.putExtra("cpcVoter", "");
        newFarmer.putExtra("registered", "No");
        newFarmer.putExtra("block_name", "");
        PaddyprofileActivity profile = Screens.start(PaddyprofileActivity.class, newFarmer);
        Screens.type(profile, R.id.editTextNumber, "123412341234");
        Screens.tap(profile, "Next");
        // With only the 12-digit number filled in, the empty name field is the one that reports
        // the error.
        assertEquals("This field is required!", Screens.error(profile, R.id.editText62));
        // SeededFarmer.EPIC_NO is a voter number the server already holds, as the alert checked
        // after the restart shows.
        fillProfile(profile, SeededFarmer.EPIC_NO);
        // no server: the alert shows and the spinner goes
        StandInServer.stop();
        Screens.tap(profile, "Next");
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        // The bank screen is also tried while the server is down, with no extras at all.
        PaddybankinfoActivity offline = Screens.start(PaddybankinfoActivity.class);
        Screens.choose(offline, R.id.spinner36, "State Bank of India");
        Screens.choose(offline, R.id.spinner35, "SBIN0000055");
        Screens.type(offline, R.id.editText72, "30000000001");
        Screens.type(offline, R.id.editText73, "30000000001");
        // The profile screen's alert is closed first, so the next waitForAlert reads the bank
        // screen's alert.
        dismissDialogs();
        Screens.tap(offline, "Submit");
        // The test waits for the spinner to go, which shows that the failed request has finished
        // before the alert is read.
        Screens.waitFor(() -> offline.progressBar.getVisibility() == View.GONE);
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        // The restarted server replaces the field, so later reads go to the running instance.
        server = StandInServer.start();
        dismissDialogs();
        // The same filled profile, tried again with the server up, now gets the server's refusal
        // for the known voter number.
        Screens.tap(profile, "Next");
        assertEquals("Voter number " + SeededFarmer.EPIC_NO + " is already registered", Screens.waitForAlert());
        assertNull(shadowOf(profile).getNextStartedActivity());

        PaddybankinfoActivity bank = Screens.start(PaddybankinfoActivity.class);
        Screens.choose(bank, R.id.spinner36, "State Bank of India");
        Screens.choose(bank, R.id.spinner35, "SBIN0000055");
        Screens.type(bank, R.id.editText72, "30000000001");
        // A confirmation that differs from the account number is caught on the screen, before any
        // request is made.
        Screens.type(bank, R.id.editText73, "30000000009");
        Screens.tap(bank, "Submit");
        assertEquals("Bank A/C No. is not matching!", Screens.error(bank, R.id.editText73));
        Screens.type(bank, R.id.editText73, "30000000001");
        dismissDialogs();
        Screens.tap(bank, "Submit");
        // With matching numbers the request goes out, and the server refuses an account it already
        // holds.
        assertEquals("Bank account 30000000001 is already registered", Screens.waitForAlert());
        assertNull(shadowOf(bank).getNextStartedActivity());

        Intent toMobile = new Intent();
        toMobile.putExtra("cpcno", "");
        toMobile.putExtra("str_cpc", "Kurmun CPC - PCPBM0101");
        MobilevalidateActivity mobile = Screens.start(MobilevalidateActivity.class, toMobile);
        Screens.type(mobile, R.id.editText77, "9700000014");
        Screens.tap(mobile, "Get OTP");
        Screens.waitFor(() -> mobile.otp != null);
        // Appending a digit to the OTP the screen received makes sure the typed code is wrong.
        Screens.type(mobile, R.id.editText78, mobile.otp + "1");
        Screens.tap(mobile, "Submit");
        assertEquals("Invalid otp!", Screens.error(mobile, R.id.editText78));
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    /**
     * Fills every profile field with a fixed farmer under the given voter number. The centre is
     * chosen in its "name - code" form, and its code PCPBM0101 is what the end-to-end test later
     * finds as pc_code.
     */
    private static void fillProfile(PaddyprofileActivity profile, String voter) {
        Screens.type(profile, R.id.editText62, "Sukumar Ghosh");
        Screens.type(profile, R.id.editText63, "Nitai Ghosh");
        Screens.type(profile, R.id.editText91, voter);
        Screens.choose(profile, R.id.spinner27, "Purba Bardhaman");
        Screens.choose(profile, R.id.spinner28, "Bardhaman sadar north");
        Screens.choose(profile, R.id.spinner29, "Block");
        Screens.choose(profile, R.id.spinner30, "Bardhaman-I");
        Screens.choose(profile, R.id.spinner31, "Nari");
        Screens.choose(profile, R.id.spinner37, "Kurmun CPC - PCPBM0101");
        Screens.type(profile, R.id.editText67, "Nari");
        Screens.type(profile, R.id.editText68, "713101");
        Screens.type(profile, R.id.editTextNumber, "123412341234");
    }

    /**
     * Fills the land screen's plot fields with fixed place and plot values, and only the area and
     * quantity vary between calls. It takes an Activity so the same helper can refill a screen
     * between checks.
     */
    private static void fillPlot(Activity land, String area, String quantity) {
        Screens.type(land, R.id.editText123, "Nari");
        Screens.type(land, R.id.editText69, "12");
        Screens.type(land, R.id.editText66, "101");
        Screens.type(land, R.id.editText90, "55");
        Screens.type(land, R.id.editText70, area);
        Screens.type(land, R.id.editText71, quantity);
    }

    /** Closes the dialog showing (the bank screen's caution on a focus change), so the next alert is read. */
    private static void dismissDialogs() {
        // It may be that no dialog has been shown yet, so the latest one is dismissed only when it
        // exists.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    /**
     * Returns the first saved farmer whose epic_no equals the given voter number. optString gives
     * "" for a missing key, so a record without epic_no is skipped rather than throwing. When no
     * farmer matches, the AssertionError fails the test with the number in its message.
     */
    private JSONObject farmer(String epicNo) throws Exception {
        for (JSONObject farmer : server.farmers()) {
            if (epicNo.equals(farmer.optString("epic_no"))) {
                return farmer;
            }
        }
        throw new AssertionError("no farmer with voter number " + epicNo);
    }
}
