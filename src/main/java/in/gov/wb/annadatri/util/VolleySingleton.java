/*
 * Holds one Volley RequestQueue for the whole app. It is created on the first getInstance call and
 * returned by every later call. The queue is built from the application context, so it does not
 * keep a screen alive. getInstance is synchronized, so two first calls cannot create two queues.
 */
package in.gov.wb.annadatri.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue that all screens add their requests to.
 */
public class VolleySingleton {

    private static VolleySingleton instance;
    public RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
