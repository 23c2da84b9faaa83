package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The thank-you screen that ends a request. Shows the "reg_no" extra when the caller passes one;
 * the Home button goes back to the launcher.
 */
public class ThankActivity extends AppCompatActivity {

    public void gohome(View view) {
        Intent intent = new Intent(this, SelectActivity.class);
        // Clearing the task drops the finished form screens from Back; SelectActivity then sends a
        // logged-in user straight on to the home screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);

        TextView regNoText = (TextView) findViewById(R.id.textView_regno);
        String regNo = getIntent().getStringExtra("reg_no");
        // Null and empty both hide the line, so no bare label shows.
        if (regNo != null && !regNo.isEmpty()) {
            regNoText.setText("Registration number: " + regNo);
            regNoText.setVisibility(View.VISIBLE);
        } else {
            regNoText.setVisibility(View.GONE);
        }
    }
}
