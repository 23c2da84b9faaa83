package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import in.gov.wb.annadatri.util.PreferenceUtil;

/**
 * The launcher. A stored login goes straight on to the user's home, as OtpActivity does after a
 * login; otherwise the screen offers the two ways in, paddy and trader.
 */
public class SelectActivity extends AppCompatActivity {

    public void gopaddy(View view) {
        Intent intent = new Intent(this, PaddyinfoActivity.class);
        intent.putExtra("usertype", "paddy");
        startActivity(intent);
    }

    public void gotrader(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("usertype", "trader");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are written by OtpActivity after a login and removed by the sign out.
        String mobile = PreferenceUtil.getString2(this, "f_username");
        String userType = PreferenceUtil.getString2(this, "f_usertype");
        // An empty stored number means no login, and the chooser below is shown.
        if (!mobile.isEmpty()) {
            Intent intent;
            // Any type other than "paddy", including an empty one, goes to the trader profile.
            if (userType.equals("paddy")) {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("mobile", mobile);
                intent.putExtra("sourcePage", "Register");
            } else {
                intent = new Intent(this, TraderprofileActivity.class);
                intent.putExtra("mobile", mobile);
            }
            // Clearing the task and finishing mean Back from the home screen leaves the app
            // instead of returning here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // Inflated only when there is no login, so a redirect never draws the chooser.
        setContentView(R.layout.activity_select);
    }
}
