/*
 * Robolectric tests that drive the trader's four screens against the StandInServer that
 * Screens.fresh() returns before each test. Each test stores a login mobile in preferences and
 * starts a screen. It then picks spinner entries once the server's lists arrive, types into fields
 * and taps buttons. Finally it checks either the intent started next or the JSON the server
 * recorded. The helpers wait on wall-clock time so that replies landing on the main looper come in
 * between steps, much as they would between a user's taps. Each test logs in with its own mobile
 * number, so the profiles and transports the server holds can be told apart.
 */
package in.gov.wb.annadatri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import department.StandInServer;

import in.gov.wb.annadatri.util.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trader's screens: profile, item list, transport request, transporter details. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * Read after the screens have posted: profiles() is keyed by the login mobile, and
     * transports() keeps the requests in the order they were stored.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets its server from Screens.fresh before any screen starts.
        server = Screens.fresh();
    }

    /** The trader's login, as OtpActivity stores it. */
    private static void login(String mobile) {
        // This must run before Screens.start, so the screen finds the login when it loads; the
        // same value later appears as the profile key and as the stored uname.
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_username", mobile);
    }

    /** Lets the replies still on their way land, as they do before a user's next tap. */
    private static void settle() {
        // The condition turns true only after 250 ms of real time, so waitFor keeps the looper
        // running for that long; Start gives a whole screen 2000 ms the same way.
        long end = System.currentTimeMillis() + 250;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the spinner offers the entry, then picks it. */
    private static void pick(Activity activity, int id, String text) {
        // Entries come from the server later, so every position is scanned on each poll, and a
        // match needs exact equality of String.valueOf: "Memari-II" matches, "Memari" does not.
        Screens.waitFor(() -> {
            Spinner spinner = activity.findViewById(id);
            for (int i = 0; i < spinner.getCount(); i++) {
                if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
                    return true;
                }
            }
            return false;
        });
        // Settling before the choice lets replies already under way land first, and settling after
        // it lets the requests the choice sets off, such as a district's police stations, come
        // back before the next step.
        settle();
        Screens.choose(activity, id, text);
        settle();
    }

    private static String shown(Activity activity, int id) {
        // With nothing selected, String.valueOf gives "null" rather than throwing, so a waitFor on
        // this simply keeps polling.
        return String.valueOf(((Spinner) activity.findViewById(id)).getSelectedItem());
    }

    private static String text(Activity activity, int id) {
        // This works for any TextView, EditText included, because it casts to the common
        // superclass.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the quantity into the item row that shows this name, then taps the row. */
    private static void select(Activity list, String name, String quantity) {
        // Rows come from the server, so the name may not be on screen yet.
        Screens.waitFor(() -> findText(list.getWindow().getDecorView(), name) != null);
        // The row is the name's parent, and editText54 is looked up inside that row only, so each
        // row's own quantity field is set.
        View row = (View) findText(list.getWindow().getDecorView(), name).getParent();
        ((EditText) row.findViewById(R.id.editText54)).setText(quantity);
        // The quantity is set before the tap, so the row is taken with it.
        Screens.tap(list, name);
    }

    private static View findText(View view, String text) {
        // Depth-first, and the first match wins; contentEquals compares the whole text, so "Onion"
        // does not match "Onion (kg)". Null comes back when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new trader's empty form, the cascades, the save, the item list; loaded again. */
    @Test
    public void traderProfileIsSavedAndLoadedAgain() throws Exception {
        login("9811100001");
        TraderprofileActivity profile = Screens.start(TraderprofileActivity.class);
        pick(profile, R.id.spinner13dist, "Hooghly");
        // Checked after the district pick: a new trader's name stays empty even once the first
        // cascade has run.
        assertEquals("", text(profile, R.id.editText41name));
        pick(profile, R.id.spinner14ps, "Pandua");
        // Picks go in cascade order, ending with the block, whose list depends on the subdivision
        // and block type chosen before it.
        pick(profile, R.id.spinner24subdiv, "Chinsurah Sadar");
        pick(profile, R.id.spinner25bltype, "MUNICIPALITY");
        pick(profile, R.id.spinner26block, "Bansberia");
        Screens.type(profile, R.id.editText41name, "Sukumar Pal");
        Screens.type(profile, R.id.editText47, "ABCDE1234F");
        Screens.type(profile, R.id.editText44, "123412341234");
        Screens.type(profile, R.id.editText53, "TL-5521");
        Screens.type(profile, R.id.editText48st, "Station Road");
        Screens.type(profile, R.id.editText49pin, "712146");
        Screens.tap(profile, "Save");
        // Saving posts first and moves on only when the reply lands, so the next screen is checked
        // only after waitForStart.
        Screens.waitForStart(profile);
        ItemlistActivity list = Screens.next(profile, ItemlistActivity.class);
        assertEquals("Vegetables", text(list, R.id.textView_category));

        // The server keeps the profile under the login mobile, with apreg_ fields for each pick
        // and entry.
        JSONObject saved = server.profiles().get("9811100001");
        assertEquals("Sukumar Pal", saved.getString("apreg_fname"));
        assertEquals("Hooghly", saved.getString("apreg_district"));
        assertEquals("Pandua", saved.getString("apreg_ps"));
        assertEquals("Chinsurah Sadar", saved.getString("apreg_subdivision"));
        assertEquals("MUNICIPALITY", saved.getString("apreg_blocktype"));
        assertEquals("Bansberia", saved.getString("apreg_block"));

        // A second open must fill the form from the saved profile, and those replies can arrive in
        // either order.
        TraderprofileActivity again = Screens.start(TraderprofileActivity.class);
        // the block list may come before the district's police stations: wait for both
        Screens.waitFor(() -> "Bansberia".equals(shown(again, R.id.spinner26block))
                && "Pandua".equals(shown(again, R.id.spinner14ps)));
        assertEquals("MUNICIPALITY", shown(again, R.id.spinner25bltype));
        assertEquals("Sukumar Pal", text(again, R.id.editText41name));
        assertEquals("712146", text(again, R.id.editText49pin));
        assertEquals("Hooghly", shown(again, R.id.spinner13dist));
        assertEquals("Pandua", shown(again, R.id.spinner14ps));
        assertEquals("Chinsurah Sadar", shown(again, R.id.spinner24subdiv));
        // a subdivision with no municipality: the old list goes
        pick(again, R.id.spinner13dist, "Nadia");
        pick(again, R.id.spinner26block, "Krishnanagar");
        pick(again, R.id.spinner24subdiv, "Tehatta");
        // Moving to Tehatta, a subdivision with no municipality, must leave the block spinner with
        // no entries at all.
        Screens.waitFor(() -> ((Spinner) again.findViewById(R.id.spinner26block)).getCount() == 0);
    }

    /** The category's items, two selected with quantities, then the "Other" row goes on. */
    @Test
    public void selectedItemsGoToTheTransportRequest() {
        login("9811100002");
        ItemlistActivity list = Screens.start(ItemlistActivity.class,
                new Intent().putExtra("category", "Vegetables"));
        select(list, "Potato", "20");
        select(list, "Onion", "5");
        // a lone "." in a row, as when typing ".5", counts as nothing yet
        View tomato = (View) findText(list.getWindow().getDecorView(), "Tomato").getParent();
        ((EditText) tomato.findViewById(R.id.editText54)).setText(".");
        Screens.tap(list, "Other");
        TransportActivity transport = Screens.next(list, TransportActivity.class);
        // Tomato's "." adds nothing, and quantities come back as decimals, so "20" becomes "20.0".
        assertEquals("Selected Vegetables : Potato,Onion", text(transport, R.id.textView91));
        assertEquals("20.0,5.0", text(transport, R.id.editText40));
    }

    /** Places, addresses, vehicle and items go on to the transporter's details. */
    @Test
    public void transportRequestGoesToTheTransporterDetails() {
        login("9811100003");
        TransportActivity transport = Screens.start(TransportActivity.class, new Intent()
                .putExtra("item", "Potato").putExtra("itemshow", "Potato").putExtra("qty", "20.0"));
        // The first district stays as shown: its subdivisions come without a pick.
        pick(transport, R.id.spinner16, "Bardhaman Sadar South");
        pick(transport, R.id.spinner20, "Memari-II");
        pick(transport, R.id.spinner18, "Kalna");
        pick(transport, R.id.spinner21, "MUNICIPALITY");
        pick(transport, R.id.spinner22, "Kalna");
        Screens.type(transport, R.id.editText45, "Memari Hat");
        Screens.type(transport, R.id.editText50, "713146");
        Screens.type(transport, R.id.editText51, "WB-15A-1234");
        pick(transport, R.id.spinner23, "Matador");
        Screens.tap(transport, "Submit");
        Intent sent = shadowOf(transport).peekNextStartedActivity();
        assertEquals("Potato", sent.getStringExtra("item"));
        assertEquals("20.0", sent.getStringExtra("qty"));
        // Purba Bardhaman was never picked: it is the district shown first.
        assertEquals("Purba Bardhaman", sent.getStringExtra("source_district"));
        assertEquals("Bardhaman Sadar South", sent.getStringExtra("source_subdiv"));
        // BLOCK is the block type already shown, since spinner21 was not touched for the source.
        assertEquals("BLOCK", sent.getStringExtra("source_blocktype"));
        assertEquals("Memari-II", sent.getStringExtra("source_block"));
        assertEquals("Kalna", sent.getStringExtra("dest_subdiv"));
        assertEquals("MUNICIPALITY", sent.getStringExtra("dest_blocktype"));
        assertEquals("Kalna", sent.getStringExtra("dest_block"));
        assertEquals("713146", sent.getStringExtra("source_pincode"));
        assertEquals("WB-15A-1234", sent.getStringExtra("vehicleno"));
        assertEquals("Matador", sent.getStringExtra("vtype"));
        // This passes only if TransporterdetailsActivity is the activity the tap started.
        Screens.next(transport, TransporterdetailsActivity.class);
    }

    /** The transporter's details and the whole request, stored by the server. */
    @Test
    public void transportRequestIsPostedAndStored() throws Exception {
        login("9811100004");
        // The PAN stored here is what comes back as exp_pan.
        PreferenceUtil.putString2(RuntimeEnvironment.getApplication(), "f_panno", "ABCDE1234F");
        // The extras stand for what TransportActivity sends on, with two comma-joined items and
        // quantities.
        TransporterdetailsActivity details = Screens.start(TransporterdetailsActivity.class, new Intent()
                .putExtra("item", "Potato,Onion").putExtra("qty", "20.0,5.0")
                .putExtra("source_district", "Nadia").putExtra("source_subdiv", "Ranaghat")
                .putExtra("source_blocktype", "BLOCK").putExtra("source_block", "Santipur")
                .putExtra("source_add", "Santipur Hat").putExtra("source_pincode", "741404")
                .putExtra("vehicleno", "WB-15A-1234").putExtra("vtype", "Matador"));
        Screens.type(details, R.id.editText41, "Kolay Market Traders");
        pick(details, R.id.spinner13, "Purba Bardhaman");
        pick(details, R.id.spinner14, "Memari");
        pick(details, R.id.spinner24, "Bardhaman Sadar South");
        pick(details, R.id.spinner26, "Memari-II");
        Screens.type(details, R.id.editText48, "Memari Bazar");
        Screens.type(details, R.id.editText49, "713146");
        Screens.tap(details, "Submit");
        Screens.waitForStart(details);
        Screens.next(details, ThankActivity.class);

        // The last entry is the one this submit posted.
        JSONObject stored = server.transports().get(server.transports().size() - 1);
        assertEquals("9811100004", stored.getString("uname"));
        // The comma-joined extras become one vegetableItems entry per item, in the same order, so
        // index 1 is Onion with 5.0.
        assertEquals(2, stored.getJSONArray("vegetableItems").length());
        assertEquals("Onion", stored.getJSONArray("vegetableItems").getJSONObject(1).getString("item_name"));
        assertEquals("5.0", stored.getJSONArray("vegetableItems").getJSONObject(1).getString("item_qty"));
        assertEquals("Santipur", stored.getString("source_block"));
        assertEquals("Memari-II", stored.getString("dest_block"));
        assertEquals("713146", stored.getString("dest_pin"));
        // exp_date is the day of posting, in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), stored.getString("exp_date"));
        assertEquals("WB-15A-1234", stored.getString("exp_vehicle_no"));
        assertEquals("ABCDE1234F", stored.getString("exp_pan"));
    }

    /** Each screen's own checks: the message shows, the screen stays and nothing is sent. */
    @Test
    public void missingOrWrongFieldsAreRefusedOnTheScreen() {
        login("9811100005");
        TraderprofileActivity profile = Screens.start(TraderprofileActivity.class);
        pick(profile, R.id.spinner13dist, "Nadia");
        Screens.tap(profile, "Save");
        assertEquals("This field is required!", Screens.error(profile, R.id.editText41name));
        // A refused save leaves no profile on the server and starts no screen.
        assertFalse(server.profiles().containsKey("9811100005"));
        assertTrue(shadowOf(profile).peekNextStartedActivity() == null);

        ItemlistActivity list = Screens.start(ItemlistActivity.class,
                new Intent().putExtra("category", "Vegetables"));
        // Tapping Other with no quantity in any row must bring the alert rather than the transport
        // screen.
        select(list, "Other", "");
        assertEquals("Please select at least one item", Screens.waitForAlert());
        assertTrue(shadowOf(list).peekNextStartedActivity() == null);

        TransportActivity transport = Screens.start(TransportActivity.class, new Intent()
                .putExtra("item", "Potato").putExtra("itemshow", "Potato").putExtra("qty", "20.0"));
        pick(transport, R.id.spinner15, "Nadia");
        pick(transport, R.id.spinner16, "Ranaghat");
        pick(transport, R.id.spinner20, "Santipur");
        Screens.type(transport, R.id.editText45, "Santipur Hat");
        // A well-formed six-digit pin that the screen still refuses.
        Screens.type(transport, R.id.editText50, "110001");
        Screens.tap(transport, "Submit");
        assertEquals("Invalid Pincode!", Screens.error(transport, R.id.editText50));
        assertTrue(shadowOf(transport).peekNextStartedActivity() == null);

        // The count is taken before, so an unchanged count afterwards shows that nothing was
        // posted.
        int before = server.transports().size();
        TransporterdetailsActivity details = Screens.start(TransporterdetailsActivity.class,
                new Intent().putExtra("item", "Potato").putExtra("qty", "20.0"));
        Screens.tap(details, "Submit");
        assertEquals("This field is required!", Screens.error(details, R.id.editText41));
        assertEquals(before, server.transports().size());
    }
}
