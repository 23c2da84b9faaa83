/*
 * Drives the app's trader, category, password, paddy request, travel and help screens through
 * Robolectric against the StandInServer, checking what each screen shows and what the server
 * stores. Screens supplies the user's actions: start or next opens a screen, type and tap act on
 * it, and waitFor runs the main looper until a server answer has arrived. Some tests sign in
 * through register and OTP, others only write the stored username, and
 * requestsListShowsTheLoginsRequests seeds data by posting to the server directly. A few tests
 * stop the server partway to see the error alert, then start it again and put the new instance
 * back in the server field.
 */
package in.gov.wb.annadatri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.webkit.WebView;

import department.StandInServer;

import in.gov.wb.annadatri.util.PreferenceUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Password, categories, quotation, request list, travel, help. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * Holds the StandInServer the current test talks to; tests that stop it reassign this from the
     * new StandInServer.start(), so later calls such as password() or travels() reach the running
     * instance.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Screens.fresh clears the VolleySingleton and DatabaseManager instances and starts the
        // server, so no test sees the previous test's application.
        server = Screens.fresh();
    }

    /** A trader logs in through the app's screens (register, OTP) and lands on the profile. */
    private TraderprofileActivity traderLogin(String mobile) {
        RegisterActivity register = Screens.start(RegisterActivity.class);
        Screens.type(register, R.id.editText_mobile, mobile);
        Screens.tap(register, "Get OTP");
        // waitForStart polls until the server's answer has started the next screen; calling
        // Screens.next before that would fail with "started nothing".
        Screens.waitForStart(register);
        OtpActivity otp = Screens.next(register, OtpActivity.class);
        // The code typed is whatever the server last sent to this number, so the test never fixes
        // an OTP value in advance.
        Screens.type(otp, R.id.editText4, server.lastOtp(mobile));
        Screens.tap(otp, "Verify");
        Screens.waitForStart(otp);
        return Screens.next(otp, TraderprofileActivity.class);
    }

    private static void login(String mobile) {
        // Writes only the stored username, so screens that read the login find one without going
        // through register and OTP.
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_username", mobile);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        // Sends the JSON body as UTF-8 straight to the server, bypassing the app, to seed data
        // that the screens then read; an error status makes getInputStream throw and fails the
        // test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + StandInServer.HOST + ":" + StandInServer.PORT + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole answer and parses it as one JSON object; an empty or non-object body
        // throws JSONException.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Opens the screen's drawer and taps one of its items. */
    private static void drawer(android.app.Activity activity, int drawerId, String item) {
        ((DrawerLayout) activity.findViewById(drawerId)).openDrawer(Gravity.START);
        // The item is found by its exact text, so the label passed in must match what the drawer
        // shows.
        Screens.tap(activity, item);
    }

    // Trader drawer → password → profile → categories from the server
    @Test
    public void passwordThenProfileThenCategories() {
        TraderprofileActivity trader = traderLogin("9811000003");
        drawer(trader, R.id.drawer_layout4, "Change password");
        PasswordActivity password = Screens.next(trader, PasswordActivity.class);
        Screens.type(password, R.id.editText8, "secret1");
        Screens.type(password, R.id.editText10, "secret1");
        Screens.tap(password, "Save password");
        Screens.waitForStart(password);
        // Checked only after waitForStart, because by then the save request has been answered.
        assertEquals("secret1", server.password("9811000003"));
        UpdateprofileActivity profile = Screens.next(password, UpdateprofileActivity.class);
        Screens.tap(profile, "Save");
        CategoryActivity categories = Screens.next(profile, CategoryActivity.class);
        // Categories arrive from the server asynchronously, so the screen is polled until the list
        // has loaded before it is read.
        Screens.waitFor(() -> Screens.texts(categories).contains("Vegetables"));
        assertTrue(Screens.texts(categories).contains("Paddy"));
    }

    // Password checks: empty, not matching (on the screen), mobile not verified (the server's message)
    @Test
    public void passwordChecks() {
        PasswordActivity password = Screens.start(PasswordActivity.class,
                new Intent().putExtra("mobile", "9811000013"));
        Screens.tap(password, "Save password");
        // With both fields empty, only the new password field carries the error.
        assertEquals("New Password is required!", Screens.error(password, R.id.editText8));
        Screens.type(password, R.id.editText8, "secret1");
        Screens.type(password, R.id.editText10, "secret2");
        Screens.tap(password, "Save password");
        assertEquals("Password not matching!", Screens.error(password, R.id.editText10));
        Screens.type(password, R.id.editText10, "secret1");
        Screens.tap(password, "Save password");
        // Both checks on the screen passed, so the request reached the server, which refused this
        // number; no next screen starts and no password is stored.
        assertEquals("Mobile number 9811000013 is not verified", Screens.waitForAlert());
        assertNull(shadowOf(password).getNextStartedActivity());
        assertNull(server.password("9811000013"));
        // no server: the alert tells so
        StandInServer.stop();
        // The earlier alert is dismissed so that waitForAlert waits for the new one; while it
        // still shows, it would return the old message at once.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(password, "Save password");
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        // Restarted so that the server field again points at a running instance.
        server = StandInServer.start();
    }

    // Paddy from registration → land form → thank you; otherwise → quotation → thank you
    @Test
    public void paddyOpensLandformOrQuotationThenThanks() {
        CategoryActivity fromRegister = Screens.start(CategoryActivity.class,
                new Intent().putExtra("source", "register"));
        Screens.waitFor(() -> Screens.texts(fromRegister).contains("Paddy"));
        Screens.tap(fromRegister, "Paddy");
        LandformActivity land = Screens.next(fromRegister, LandformActivity.class);
        Screens.tap(land, "Submit");
        Screens.next(land, ThankActivity.class);

        CategoryActivity other = Screens.start(CategoryActivity.class, new Intent().putExtra("source", "menu"));
        Screens.waitFor(() -> Screens.texts(other).contains("Paddy"));
        Screens.tap(other, "Paddy");
        QuotationActivity quotation = Screens.next(other, QuotationActivity.class);
        // The chosen category is handed on in the intent's "category" extra.
        assertEquals("Paddy", quotation.getIntent().getStringExtra("category"));
        Screens.tap(quotation, "Submit");
        Screens.next(quotation, ThankActivity.class);
    }

    // Any other category → item list of that category
    @Test
    public void otherCategoryOpensItemList() {
        login("9811000004");
        CategoryActivity categories = Screens.start(CategoryActivity.class,
                new Intent().putExtra("source", "register"));
        Screens.waitFor(() -> Screens.texts(categories).contains("Vegetables"));
        Screens.tap(categories, "Vegetables");
        ItemlistActivity items = Screens.next(categories, ItemlistActivity.class);
        assertEquals("Vegetables", items.getIntent().getStringExtra("category"));
        Screens.waitFor(() -> Screens.texts(items).contains("Potato"));
    }

    // No network is told, and nothing is asked of the server
    @Test
    public void noNetworkIsTold() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees no connection before sending any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        String noInternet = "No internet connection. Please check your network.";
        Screens.start(CategoryActivity.class, new Intent().putExtra("source", "register"));
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        // Reset so that the next assertion reads the requests screen's toast and not the
        // categories screen's.
        ShadowToast.reset();
        PaddyrequestsActivity requests = Screens.start(PaddyrequestsActivity.class);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        // No line starting "Farmers Added" shows, so the summary, which needs a server answer,
        // never arrived.
        assertFalse(Screens.texts(requests).stream().anyMatch(t -> t.startsWith("Farmers Added")));
    }

    // The login's requests, a new registration and a registered farmer's sale
    @Test
    public void requestsListShowsTheLoginsRequests() throws Exception {
        String login = "9811000014";
        login(login);
        // Seeds a new farmer through the server's API; its answer carries the reg_no that the test
        // later looks for on the screen.
        JSONObject saved = post("nic/savenew", new JSONObject().put("loginid", login).put("name", "Sukumar Das")
                .put("epic_no", "WBN1400014").put("district_name", "Hooghly").put("block_name", "Pandua")
                .put("postal_pin", "712149").put("farmer_mobile", "9811100014").put("paddy_intend_to_sell", "12"));
        String regNo = saved.getString("reg_no");
        // Then a sale for that registration number, giving this login two requests: one shown as
        // New and one as Registered.
        post("nic/saleregistered", new JSONObject().put("loginid", login).put("farmer_regno", regNo)
                .put("qty", "7").put("farmer_mobile", "9811100014"));

        MainActivity home = Screens.start(MainActivity.class);
        drawer(home, R.id.drawer_layout_main, "Paddy requests");
        PaddyrequestsActivity requests = Screens.next(home, PaddyrequestsActivity.class);
        // The summary appears once the list has loaded; its 2 counts the two requests just posted.
        Screens.waitFor(() -> Screens.texts(requests).contains("Farmers Added 2 out of 20"));
        List<String> shown = Screens.texts(requests);
        assertTrue(shown.contains("Sukumar Das"));
        assertTrue(shown.contains("9811100014"));
        assertTrue(shown.contains("12"));
        assertTrue(shown.contains("7"));
        assertTrue(shown.contains("New"));
        assertTrue(shown.contains("Registered"));
        // the registration number shows for the registered farmer's sale only
        assertEquals(1, shown.stream().filter(regNo::equals).count());
    }

    // The travel declaration with its date picker and spinners, stored by the server
    @Test
    public void travelDeclarationIsSubmitted() {
        login("9811000015");
        MainActivity home = Screens.start(MainActivity.class);
        Screens.tap(home, "Travel declaration");
        TraveldeclareActivity travel = Screens.next(home, TraveldeclareActivity.class);
        Screens.type(travel, R.id.editText_visit_address, "12 Station Road");
        Screens.type(travel, R.id.editText_visit_pincode, "713101");
        Screens.choose(travel, R.id.spinner_visit_state, "Bihar");
        Screens.choose(travel, R.id.spinner_visit_fever, "Yes");
        // Clicking the arrival field opens a DatePickerDialog, which is then fetched as the latest
        // dialog.
        travel.findViewById(R.id.editText_visit_arrivaldate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so index 6 is stored as month 07 in the text asserted
        // below.
        picker.updateDate(2020, 6, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener run and fill the field before the form is submitted.
        Screens.idle();
        // no server: the alert tells so
        StandInServer.stop();
        Screens.tap(travel, "Submit");
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        server = StandInServer.start();
        // Counted on the restarted server, so get(before) is the entry that this submit adds.
        int before = server.travels().size();
        Screens.tap(travel, "Submit");
        Screens.waitForStart(travel);
        Screens.next(travel, ThankActivity.class);
        JSONObject stored = server.travels().get(before);
        assertEquals("9811000015", stored.optString("mobileno"));
        assertEquals("01/07/2020", stored.optString("visit_arrivaldate"));
        assertEquals("Bihar", stored.optString("visit_state"));
        assertEquals("Yes", stored.optString("visit_fever"));
    }

    // Travel check: a missing required field is refused on the screen
    @Test
    public void travelDeclarationNeedsItsFields() {
        login("9811000025");
        TraveldeclareActivity travel = Screens.start(TraveldeclareActivity.class);
        int before = server.travels().size();
        Screens.type(travel, R.id.editText_visit_address, "12 Station Road");
        Screens.tap(travel, "Submit");
        // Only the address is typed, so the pincode is the empty required field that carries the
        // error, and no request is sent.
        assertEquals("This field is required!", Screens.error(travel, R.id.editText_visit_pincode));
        assertNull(shadowOf(travel).getNextStartedActivity());
        assertEquals(before, server.travels().size());
    }

    // The drawer's help and FAQ pages load their asset pages
    @Test
    public void helpAndFaqShowTheirPages() {
        MainActivity home = Screens.start(MainActivity.class);
        drawer(home, R.id.drawer_layout_main, "Help");
        PaddyHelpActivity help = Screens.next(home, PaddyHelpActivity.class);
        // Checks the URL the WebView was told to load, not the content of the page.
        assertEquals("file:///android_asset/help_english.html",
                shadowOf((WebView) help.findViewById(R.id.help_web)).getLastLoadedUrl());
        drawer(home, R.id.drawer_layout_main, "FAQ");
        FaqActivity faq = Screens.next(home, FaqActivity.class);
        assertEquals("file:///android_asset/faq_english.html",
                shadowOf((WebView) faq.findViewById(R.id.faq_webview)).getLastLoadedUrl());
    }
}
