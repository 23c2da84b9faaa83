/*
 * Shows the quotation layout and, when gothank is invoked from a view, opens ThankActivity.
 */
package in.gov.wb.annadatri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class QuotationActivity extends AppCompatActivity {

    /**
     * Bound to a view click; this screen is not finished, so back returns to it.
     */
    public void gothank(View view) {
        Intent dashIntent = new Intent(QuotationActivity.this, ThankActivity.class);
        startActivity(dashIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        Intent intent = getIntent();
        String category = intent.getStringExtra("category");
        String item = intent.getStringExtra("item");
    }
}
