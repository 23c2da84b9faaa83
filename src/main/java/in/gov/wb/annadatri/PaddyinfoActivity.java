/*
 * Shows the activity_paddyinfo layout and keeps the incoming "usertype" extra; gopaddyreg opens
 * RegisterActivity with "usertype" set to "paddy".
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class PaddyinfoActivity extends AppCompatActivity {

    String userType;

    public void gopaddyreg(View view) {
        Intent t = new Intent(this, RegisterActivity.class);
        t.putExtra("usertype", "paddy");

        startActivity(t);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddyinfo);

        Intent t = getIntent();
        userType = t.getStringExtra("usertype");
    }
}
