package in.gov.wb.annadatri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import department.StandInServer;

import in.gov.wb.annadatri.util.DatabaseManager;
import in.gov.wb.annadatri.util.VolleySingleton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: drives the app's screens as a user does, against the stand-in server.
 */
final class Screens {
    private Screens() {
    }

    /**
     * Starts each test as a fresh install does: the stand-in server running, and the app's
     * singletons, which hold the previous test's application, dropped.
     */
    static StandInServer fresh() {
        try {
            // Each field must be a static field named "instance". Otherwise the reflection fails
            // and every test stops in setUp.
            for (Class<?> type : new Class<?>[] {VolleySingleton.class, DatabaseManager.class}) {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return StandInServer.start();
    }

    /** Starts an activity as the system would for this intent, and lets it settle. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume as the system would, and idle() then lets posted
        // work run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** The activity that the given one started last, started as the app's own intent asks. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // This consumes the intent, so a second call on the same activity takes the activity
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // The started activity gets the app's own intent, so its extras reach it unchanged.
        return start(expected, intent);
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Volley delivers answers on the main looper, so it is run before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // The deadline is checked only after the condition, so a condition that holds at
                // the last pass still passes.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                // This sleep gives the network threads time to answer.
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity has started another one. */
    static void waitForStart(final Activity activity) {
        // This only peeks, so the intent stays for next().
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** Waits until an alert dialog shows, and returns its message. */
    static String waitForAlert() {
        // A DatePickerDialog is also an AlertDialog. A dismissed one is skipped because it is not
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the first view (a button or a list row) that shows this text. */
    static void tap(Activity activity, String text) {
        // The first match is taken in depth-first order, so a text shown twice taps the earlier
        // view.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        view.performClick();
        idle();
    }

    /** Picks the spinner entry that shows this text, as a user's choice does. */
    static void choose(Activity activity, int id, String text) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equals(text)) {
                spinner.setSelection(i);
                AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
                if (listener != null) {
                    // Called directly, with the position also as the id, so the screen reacts at
                    // once as to a user's pick.
                    listener.onItemSelected(spinner, spinner.getSelectedView(), i, i);
                }
                idle();
                return;
            }
        }
        throw new AssertionError("spinner has no \"" + text + "\"");
    }

    /** Every text that the activity's screen shows, in order. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every text that the view shows, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void collect(View view, List<String> out) {
        // Hidden subtrees are skipped, so texts() lists only what the user can see.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A text that is not clickable, such as a list row's label, stands for its nearest
            // clickable ancestor. The root has no such ancestor and is returned as it is.
            return view.isClickable() || !(view.getParent() instanceof View) ? view : clickable(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        View at = view;
        while (at != null && !at.isClickable()) {
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        // If no ancestor is clickable, the text view itself is clicked.
        return at == null ? view : at;
    }
}
