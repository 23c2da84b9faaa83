/*
 * Drives the paddy sale screens end to end under Robolectric, from the home screen through farmer
 * validation, the profile and the quantity screen to the thank-you page, checking on-screen
 * errors, limits and what the StandInServer records. setUp starts a fresh server and grants fine
 * location, and login writes the preferences the screens read for the user, the user type and the
 * sale limit. validate and toQuantity chain the screens in the order a user must follow them. sold
 * and lastRequest read the server's stored requests to derive expected values or check what was
 * sent.
 */
package in.gov.wb.annadatri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import department.SeededFarmer;
import department.StandInServer;

import in.gov.wb.annadatri.util.PreferenceUtil;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paddy home, a registered farmer's sale, the sale with a changed mobile. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {
    /**
     * Reassigned when a test restarts the server, so sold() and lastRequest() read the running
     * instance.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = Screens.fresh();
        // Location allowed, as a user does when ConfirmcpcActivity first asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Logged in as a paddy user, as OtpActivity stores it. */
    private void login(String mobile) {
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_username", mobile);
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_usertype", "paddy");
        // This limit matches the figures asserted later: 45 less the 10.1 already sold leaves
        // 34.9.
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "v_salelimit", "45");
    }

    /** Paddy already sold by the seeded farmer, as the stand-in counts it. */
    private BigDecimal sold() throws Exception {
        // BigDecimal keeps decimal quantities such as 10.1 exact across the sum, where doubles
        // could drift.
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : server.requests()) {
            // Only requests for the seeded farmer count; requests for any other registration are
            // skipped.
            if (SeededFarmer.REG_NO.equals(r.getString("registration_no"))) {
                sum = sum.add(new BigDecimal(r.getString("total_paddy")));
            }
        }
        return sum;
    }

    /** Home → the registered farmer's form, registration number and voter number typed, validated. */
    private ConfirmcpcActivity validate(String regNo, String voter) throws Exception {
        MainActivity main = Screens.start(MainActivity.class);
        Screens.tap(main, "Sale by a registered farmer");
        ConfirmcpcActivity cpc = Screens.next(main, ConfirmcpcActivity.class);
        Screens.tap(cpc, "Registered farmer");
        Screens.type(cpc, R.id.editText55, "Ramesh");
        // With dashes removed, the loop needs at least 31 digits, or substring throws.
        String digits = regNo.replace("-", "");
        for (int i = 0; i < 31; i++) {
            // Each digit goes into its own box, read by reflection from the fields regDigit1 to
            // regDigit31.
            EditText box = (EditText) ConfirmcpcActivity.class.getDeclaredField("regDigit" + (i + 1)).get(cpc);
            box.setText(digits.substring(i, i + 1));
        }
        Screens.type(cpc, R.id.editText65, voter);
        Screens.tap(cpc, "Validate");
        // Validation is a server call; the progress bar going away marks its answer, whether
        // success or error.
        Screens.waitFor(() -> cpc.progressBar.getVisibility() == View.GONE);
        return cpc;
    }

    /** Both sales up to the quantity screen: validated, the quantity, then the profile's gram panchayat. */
    private PaddyqtyActivity toQuantity(String quantity) throws Exception {
        ConfirmcpcActivity cpc = validate(SeededFarmer.REG_NO, SeededFarmer.EPIC_NO);
        Screens.type(cpc, R.id.editText89, quantity);
        Screens.tap(cpc, "Submit");
        PaddyprofileActivity profile = Screens.next(cpc, PaddyprofileActivity.class);
        // The profile must be filled before Next leads on to the quantity screen.
        Screens.choose(profile, R.id.spinner31, "Baikunthapur-I");
        Screens.type(profile, R.id.editText67, "Baikunthapur");
        Screens.type(profile, R.id.editText68, "713101");
        Screens.type(profile, R.id.editTextNumber, "123456789012");
        Screens.tap(profile, "Next");
        return Screens.next(profile, PaddyqtyActivity.class);
    }

    private JSONObject lastRequest() {
        List<JSONObject> requests = server.requests();
        // Throws IndexOutOfBoundsException when the server holds no request.
        return requests.get(requests.size() - 1);
    }

    @Test
    public void homeOpensEachPaddyScreen() {
        login("9811000001");
        MainActivity main = Screens.start(MainActivity.class);
        Screens.tap(main, "Sale by a registered farmer");
        // Screens.next removes the started intent, so each tap is checked on its own and the final
        // Home tap must start nothing.
        Screens.next(main, ConfirmcpcActivity.class);
        Screens.tap(main, "Travel declaration");
        Screens.next(main, TraveldeclareActivity.class);
        Screens.tap(main, "Trader profile");
        Screens.next(main, TraderprofileActivity.class);
        Screens.tap(main, "Paddy requests");
        Screens.next(main, PaddyrequestsActivity.class);
        Screens.tap(main, "New farmer");
        Screens.next(main, ConfirmcpcActivity.class);
        Screens.tap(main, "Help");
        Screens.next(main, PaddyHelpActivity.class);
        Screens.tap(main, "FAQ");
        Screens.next(main, FaqActivity.class);
        Screens.tap(main, "Home");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void registeredFarmerSaleEndsWithRegNo() throws Exception {
        login("9811000002");
        PaddyqtyActivity qty = toQuantity("10.1");
        // The 10.1 typed on the first screen is counted as sold, against the limit of 45 set in
        // login.
        assertTrue(qty.limitText.getText().toString().startsWith("You already sold 10.1 Qtls of Paddy. You can sale maximum of 34.9 Qtls."));
        // A lone "." is refused on the screen before any request is made.
        Screens.type(qty, R.id.editText113, ".");
        Screens.tap(qty, "Submit");
        assertEquals("Invalid quantity!", Screens.error(qty, R.id.editText113));
        // exactly what is left
        Screens.type(qty, R.id.editText113, "34.9");
        Screens.tap(qty, "Submit");
        Screens.waitForStart(qty);
        ThankActivity thank = Screens.next(qty, ThankActivity.class);
        assertTrue(Screens.texts(thank).contains("Registration number: " + SeededFarmer.REG_NO));
        JSONObject request = lastRequest();
        assertEquals("9811000002", request.getString("loginid"));
        assertEquals("34.9", request.getString("total_paddy"));
        assertEquals("9000000001", request.getString("farmer_mobile"));
        assertEquals("Registered", request.getString("regno"));
    }

    @Test
    public void confirmcpcChecksRegistrationAndLimit() throws Exception {
        login("9811000003");
        // no server: the alert shows and the spinner goes
        StandInServer.stop();
        validate(SeededFarmer.REG_NO, SeededFarmer.EPIC_NO);
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        server = StandInServer.start();
        // Swaps one segment of the registration number while keeping its length, so all 31 boxes
        // still fill.
        String unknown = SeededFarmer.REG_NO.replace("-9000000001-", "-9000000009-");
        validate(unknown, SeededFarmer.EPIC_NO);
        assertEquals("Registration number " + unknown + " is not registered", Screens.waitForAlert());

        // The limit on this screen is 90 less what the server has recorded; String.valueOf prints
        // a whole number with ".0", so it must match the app's formatting.
        String left = String.valueOf(90.0 - sold().doubleValue());
        ConfirmcpcActivity cpc = validate(SeededFarmer.REG_NO, SeededFarmer.EPIC_NO);
        assertEquals("Ramesh Mondal", cpc.cpcNameEdit.getText().toString());
        String shown = cpc.soldInfoText.getText().toString();
        assertTrue(shown, shown.endsWith("Qtls already sold. You can sale max " + left + " Qtls"));
        // Validated twice: the limit is still 90 less paddy sold.
        Screens.tap(cpc, "Validate");
        Screens.waitFor(() -> cpc.progressBar.getVisibility() == View.GONE);
        assertEquals(shown, cpc.soldInfoText.getText().toString());
        Screens.type(cpc, R.id.editText89, ".");
        Screens.tap(cpc, "Submit");
        assertEquals("Invalid quantity!", Screens.error(cpc, R.id.editText89));
        // 91 less the whole part of sold is always 1 to 2 above 90 less sold; for example, with
        // 10.1 sold this types 81 against 79.9 left, so it is over the limit for any total.
        Screens.type(cpc, R.id.editText89, String.valueOf(91 - sold().intValue()));
        Screens.tap(cpc, "Submit");
        assertEquals("You cannot sell more than " + left + " Qtl of Paddy. Please enter equal to or less than "
                + left + " Qtl.", Screens.error(cpc, R.id.editText89));
        // Each refusal keeps the user on this screen.
        assertNull(shadowOf(cpc).getNextStartedActivity());
    }

    @Test
    public void changedMobileSaleNeedsTheOtp() throws Exception {
        login("9811000004");
        PaddyqtyActivity qty = toQuantity("10");
        Screens.tap(qty, "Change mobile number");
        Screens.type(qty, R.id.editText113, "4");
        Screens.tap(qty, "Update mobile number");
        MobilevalidateActivity mobile = Screens.next(qty, MobilevalidateActivity.class);
        Screens.type(mobile, R.id.editText77, "9822000004");
        Screens.tap(mobile, "Get OTP");
        // The screen keeps the code from the server in its otp field, which is polled until it is
        // set.
        Screens.waitFor(() -> mobile.otp != null);
        assertEquals(server.lastOtp("9822000004"), mobile.otp);
        // Prefixing "x" makes a code that cannot match the one the server sent.
        Screens.type(mobile, R.id.editText78, "x" + mobile.otp);
        Screens.tap(mobile, "Submit");
        assertEquals("Invalid otp!", Screens.error(mobile, R.id.editText78));
        assertNull(shadowOf(mobile).getNextStartedActivity());
        Screens.type(mobile, R.id.editText78, server.lastOtp("9822000004"));
        Screens.tap(mobile, "Submit");
        Screens.waitForStart(mobile);
        ThankActivity thank = Screens.next(mobile, ThankActivity.class);
        assertTrue(Screens.texts(thank).contains("Registration number: " + SeededFarmer.REG_NO));
        JSONObject request = lastRequest();
        assertEquals("9811000004", request.getString("loginid"));
        // The quantity sent is the one typed after choosing to change the number, and the mobile
        // sent is the newly verified one.
        assertEquals("4", request.getString("total_paddy"));
        assertEquals("9822000004", request.getString("farmer_mobile"));
    }
}
