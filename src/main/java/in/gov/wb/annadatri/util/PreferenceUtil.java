package in.gov.wb.annadatri.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store: the login and the values the screens hand to each other.
 */
public final class PreferenceUtil {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. Every method here shares the one file named
        // PREFS_NAME.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored text, or "" when nothing is stored under the key.
     */
    public static String getString2(Context context, String key) {
        // A key last written by putLong2 holds a long, and reading it here throws
        // ClassCastException.
        return prefs(context).getString(key, "");
    }

    public static void putString2(Context context, String key, String value) {
        // apply() writes to disk in the background, but reads right after already see the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putLong2(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Removes every stored value, e.g. on logout.
     */
    public static void clearPreferences(Context context) {
        // This also removes f_username and f_usertype, so the launcher offers both ways in again.
        prefs(context).edit().clear().apply();
    }
}
