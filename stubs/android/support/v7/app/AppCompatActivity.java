// Stand-in for the Android support library class android.support.v7.app.AppCompatActivity,
// written on platform classes (android.app.Activity). Only the members the app calls.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar the activity's action bar (the theme must have no action bar). */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
