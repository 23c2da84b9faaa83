package in.gov.wb.annadatri.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Small helpers shared by the screens: network state, a plain alert, the device id and the
 * Base64 form of a value sent in a request.
 */
public final class AppUtils {

    /**
     * isNetworkAvailable does not set this.
     */
    public static boolean networkReady;

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the message in a dialog that only its OK button closes.
     */
    public static void showAlert(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false), back and outside taps do not close it. A null listener still
        // lets OK dismiss the dialog. The context must be able to show a window, such as an
        // Activity.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null);
        builder.create().show();
    }

    /**
     * The device id, or "" when READ_PHONE_STATE is not granted or the id cannot be read.
     */
    public static String getDeviceImei(Context context) {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            // The catch also turns a SecurityException or any other failure from getDeviceId into
            // "".
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Base64 (no line breaks) of the UTF-8 bytes of the text.
     */
    public static String encryptToBase64(String text) {
        // NO_WRAP keeps the result on one line, e.g. "abc" becomes "YWJj". A null text throws
        // NullPointerException.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * True when the text reads as a number; a lone "." or sign does not.
     */
    public static boolean isNumber(String text) {
        try {
            // Double.parseDouble trims surrounding spaces and also accepts forms like "1e3", "NaN"
            // and "2f". A null text throws NullPointerException, which is not caught here.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Puts a "0" before a one-digit number, e.g. "5" becomes "05".
     */
    public static String padWithZero(String number) {
        // "12" is returned unchanged and "" becomes "0".
        return number.length() < 2 ? "0" + number : number;
    }
}
