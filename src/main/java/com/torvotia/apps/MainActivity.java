package com.torvotia.apps;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The main screen: a WebView showing the home page, or the address of a tapped "link" message.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String address = getIntent().getStringExtra("address");
        if ("link".equals(getIntent().getStringExtra("sort")) && address != null && !address.isEmpty()) {
            webView.loadUrl(address);
        } else {
            webView.loadUrl(QuickstartPreferences.URL_home);
        }
    }
}
