package com.aldatia.authclient_three;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra in a web view (the tool menu's in-app pages).
 */
public class NPToolWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without its own client, link taps and redirects would open in the external browser; with
        // it they load in this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The page address comes only from the "url" extra of the starting intent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
