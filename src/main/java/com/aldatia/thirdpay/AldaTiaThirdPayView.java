package com.aldatia.thirdpay;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * The payment screen: a full-screen WebView for the vendor's page and a close button over its
 * top-right corner. AldaTiaThirdPay loads the page and wires the button.
 */
public class AldaTiaThirdPayView extends RelativeLayout {

    public WebView webView;
    public ImageButton imageButton;

    public AldaTiaThirdPayView(Context context) {
        super(context);
        // White shows wherever the page has not drawn.
        setBackgroundColor(Color.WHITE);

        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // pages and their redirects stay in this view; page alerts show as dialogs
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        imageButton = new ImageButton(context);
        // A framework id gives the button a fixed id without needing a resource of the host app.
        imageButton.setId(android.R.id.closeButton);
        imageButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Read by accessibility services, because the button is an image with no text.
        imageButton.setContentDescription("Close");
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // It is added after the WebView so that it draws on top of the page and gets the taps in
        // its corner.
        addView(imageButton, buttonParams);
    }
}
