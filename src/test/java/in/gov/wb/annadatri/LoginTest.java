package in.gov.wb.annadatri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import department.StandInServer;

import in.gov.wb.annadatri.util.PreferenceUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launcher, register and OTP, sign out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // The server is kept in a field because the tests read the OTPs it recorded from it.
        // wrongOtpStaysAndResendWaitsThreeMinutes replaces it after a restart.
        server = Screens.fresh();
    }

    /** SelectActivity starts and shows both ways in. */
    @Test
    public void launcherShowsBothWaysIn() {
        SelectActivity select = Screens.start(SelectActivity.class);
        List<String> texts = Screens.texts(select);
        assertTrue(texts.contains("Paddy") && texts.contains("Trader"));

        Screens.tap(select, "Trader");
        // The trader way goes straight to RegisterActivity, while the paddy way first passes
        // through PaddyinfoActivity; the resulting userType tells the two apart.
        assertEquals("trader", Screens.next(select, RegisterActivity.class).userType);

        Screens.tap(select, "Paddy");
        PaddyinfoActivity info = Screens.next(select, PaddyinfoActivity.class);
        Screens.tap(info, "Register for paddy sale");
        assertEquals("paddy", Screens.next(info, RegisterActivity.class).userType);
    }

    /** A paddy user registers, enters the printed OTP and is logged in; the launcher then goes straight on. */
    @Test
    public void paddyUserRegistersAndLogsIn() {
        PaddyinfoActivity info = Screens.start(PaddyinfoActivity.class);
        Screens.tap(info, "Register for paddy sale");
        OtpActivity otp = requestOtp(Screens.next(info, RegisterActivity.class), "9800000101");

        // The OTP is taken from the server's record for this number, not from anything shown on
        // the screen.
        Screens.type(otp, R.id.editText4, server.lastOtp("9800000101"));
        Screens.tap(otp, "Verify");
        Screens.waitForStart(otp);
        Screens.next(otp, MainActivity.class);
        assertEquals("9800000101", PreferenceUtil.getString2(otp, "f_username"));
        assertEquals("paddy", PreferenceUtil.getString2(otp, "f_usertype"));

        // With the login now stored, a fresh launcher goes straight on to MainActivity without
        // offering a choice.
        SelectActivity select = Screens.start(SelectActivity.class);
        Screens.next(select, MainActivity.class);
    }

    /** An empty or short number is refused on the screen, which stays. */
    @Test
    public void registerRefusesEmptyOrShortNumber() {
        RegisterActivity register = Screens.start(RegisterActivity.class);
        Screens.tap(register, "Get OTP");
        assertEquals("Mobile number is required!", Screens.error(register, R.id.editText_mobile));
        Screens.type(register, R.id.editText_mobile, "98000");
        Screens.tap(register, "Get OTP");
        assertEquals("Enter a valid 10 digit mobile number!", Screens.error(register, R.id.editText_mobile));
        // No next screen and no OTP recorded for "98000" show that the length check stops the
        // request before it reaches the server.
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(server.lastOtp("98000"));
    }

    /** A wrong OTP shows the server's message and stays; resend is locked for three minutes, then sends a new OTP. */
    @Test
    public void wrongOtpStaysAndResendWaitsThreeMinutes() {
        OtpActivity otp = requestOtp(Screens.start(RegisterActivity.class), "9800000102");
        Screens.type(otp, R.id.editText4, "00000");
        Screens.tap(otp, "Verify");
        assertEquals("Wrong OTP", Screens.waitForAlert());
        assertNull(shadowOf(otp).getNextStartedActivity());

        // Resend stays locked at 179 seconds and unlocks at exactly 180, the three-minute mark, as
        // the main looper's clock is advanced.
        assertFalse(otp.resendButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertFalse(otp.resendButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(otp.resendButton.isEnabled());

        // no server: verify and resend each tell so, and the spinner goes
        StandInServer.stop();
        // The wrong-OTP alert is dismissed first, so waitForAlert reads the alert from the new
        // attempt and not the old one.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.tap(otp, "Verify");
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        ShadowDialog.getLatestDialog().dismiss();
        otp.resendButton.performClick();
        assertEquals("Some error occured. Please try again after some time", Screens.waitForAlert());
        // After the failed resend, the progress bar must be hidden again and not left spinning.
        assertEquals(View.GONE, otp.progressBar.getVisibility());
        // The new server instance replaces the field, because the OTP from the next resend is
        // recorded there.
        server = StandInServer.start();

        otp.resendButton.performClick();
        // A successful resend locks the button again, and its label becomes a countdown starting
        // with "Resend : ".
        Screens.waitFor(() -> !otp.resendButton.isEnabled());
        assertTrue(otp.resendButton.getText().toString().startsWith("Resend : "));
        Screens.type(otp, R.id.editText4, server.lastOtp("9800000102"));
        Screens.tap(otp, "Verify");
        Screens.waitForStart(otp);
        Screens.next(otp, TraderprofileActivity.class);
    }

    /** A logged-in trader signs out from the drawer; the login is gone and the launcher offers both ways again. */
    @Test
    public void traderSignsOut() {
        SelectActivity select = Screens.start(SelectActivity.class);
        Screens.tap(select, "Trader");
        OtpActivity otp = requestOtp(Screens.next(select, RegisterActivity.class), "9800000103");
        Screens.type(otp, R.id.editText4, server.lastOtp("9800000103"));
        Screens.tap(otp, "Verify");
        Screens.waitForStart(otp);
        Screens.next(otp, TraderprofileActivity.class);

        // With a trader login stored, the launcher goes straight to TraderprofileActivity.
        select = Screens.start(SelectActivity.class);
        TraderprofileActivity trader = Screens.next(select, TraderprofileActivity.class);
        ArrayList<View> menuIcon = new ArrayList<>();
        // The drawer is opened through the view whose content description is "Open navigation
        // drawer", which is then clicked.
        trader.getWindow().getDecorView().findViewsWithText(menuIcon, "Open navigation drawer",
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menuIcon.get(0).performClick();
        Screens.tap(trader, "Sign out");
        Screens.next(trader, RegisterActivity.class);
        // getString2 returns "" for a missing key, so both values reading "" shows that sign-out
        // removed the stored login.
        assertEquals("", PreferenceUtil.getString2(trader, "f_username"));
        assertEquals("", PreferenceUtil.getString2(trader, "f_usertype"));

        select = Screens.start(SelectActivity.class);
        assertTrue(Screens.texts(select).contains("Trader"));
    }

    /** Types the number on the register screen, asks for the OTP and follows to the OTP screen. */
    private OtpActivity requestOtp(RegisterActivity register, String mobile) {
        Screens.type(register, R.id.editText_mobile, mobile);
        Screens.tap(register, "Get OTP");
        Screens.waitForStart(register);
        OtpActivity otp = Screens.next(register, OtpActivity.class);
        // Each OTP the server records for the number is four characters long.
        assertEquals(4, server.lastOtp(mobile).length());
        return otp;
    }
}
