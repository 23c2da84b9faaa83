/*
 * Shows a frequently asked questions page by loading a bundled HTML file from the app's assets
 * folder into a WebView.
 */
package in.gov.wb.annadatri;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

public class FaqActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        WebView webView = (WebView) findViewById(R.id.faq_webview);
        webView.loadUrl("file:///android_asset/faq_english.html");
    }
}
