package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shows the land form of a paddy registration and moves on to the thank-you screen when the button
 * is tapped.
 */
public class LandformActivity extends AppCompatActivity {

    /**
     * Takes a View so it can serve as a click handler. ThankActivity opens on top without
     * "reg_no", so no registration number shows, and this screen stays on the back stack.
     */
    public void gothank(View view) {
        Intent intent = new Intent(LandformActivity.this, ThankActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landform);
    }
}
