/*
 * Shows offline help: on creation it inflates the help layout and loads the bundled
 * help_english.html asset into that layout's WebView.
 */
package in.gov.wb.annadatri;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class PaddyHelpActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paddy_help);

        WebView paddyWebView = findViewById(R.id.help_web);
        paddyWebView.loadUrl("file:///android_asset/help_english.html");
    }
}
