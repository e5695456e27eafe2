package com.pridalio.android.gamebase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatia.authclient_three.R;

import java.util.List;

/**
 * Stand-in for the Gamebase SDK's web view screen: a title bar (back, title, close) in the look
 * Gamebase.WebView was given, an address field, and the page. A URL that starts with one of the
 * game's schemes, whether a link on the page or typed in the address field, is reported to the
 * game instead of loaded. Closing the screen, by the close button or the device's back key,
 * reports the closing.
 */
public class GamebaseWebViewActivity extends Activity {
    private WebView webView;
    private GamebaseCallback onClose = Gamebase.WebView.onClose;
    private List<String> schemeList = Gamebase.WebView.schemeList;
    private GamebaseDataCallback<String> onScheme = Gamebase.WebView.onScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gamebase_webview);
        Gamebase.WebView.screen = this;
        GamebaseWebViewConfiguration configuration = Gamebase.WebView.configuration;
        View back = findViewById(R.id.gamebase_webview_back);
        View close = findViewById(R.id.gamebase_webview_close);
        if (configuration != null) {
            setRequestedOrientation(configuration.orientation);
            ((TextView) findViewById(R.id.gamebase_webview_title)).setText(configuration.title);
            View bar = findViewById(R.id.gamebase_webview_bar);
            bar.setBackgroundColor(configuration.navigationBarColor);
            if (configuration.navigationBarHeight > 0) {
                bar.getLayoutParams().height = configuration.navigationBarHeight;
            }
            back.setVisibility(configuration.backButtonVisible ? View.VISIBLE : View.GONE);
            if (configuration.backButtonImageResource != 0) {
                back.setBackgroundResource(configuration.backButtonImageResource);
            }
            if (configuration.closeButtonImageResource != 0) {
                close.setBackgroundResource(configuration.closeButtonImageResource);
            }
        }
        final EditText address = findViewById(R.id.gamebase_webview_url);
        webView = findViewById(R.id.gamebase_webview_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return isScheme(url);
            }
        });
        back.setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        close.setOnClickListener(v -> finish());
        findViewById(R.id.gamebase_webview_go).setOnClickListener(v -> open(address.getText().toString()));
        address.setText(Gamebase.WebView.url);
        open(Gamebase.WebView.url);
    }

    private void open(String url) {
        if (url != null && !isScheme(url)) {
            webView.loadUrl(url);
        }
    }

    /** True for a URL of one of the game's schemes, which is reported to the game. */
    private boolean isScheme(String url) {
        for (String scheme : schemeList) {
            if (url.startsWith(scheme)) {
                if (onScheme != null) {
                    onScheme.onCallback(url, null);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Gamebase.WebView.screen == this) {
            Gamebase.WebView.screen = null;
        }
        if (onClose != null) {
            onClose.onCallback(null);
        }
    }
}
