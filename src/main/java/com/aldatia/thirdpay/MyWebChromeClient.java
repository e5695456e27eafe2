/*
 * Logs JavaScript alert() messages from a WebView and shows them in a cancelable native dialog,
 * confirming the JsResult at once so the page carries on without waiting for the dialog.
 */
package com.aldatia.thirdpay;

import android.app.AlertDialog;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Log.d("MyWebChromeClient", message);
		new AlertDialog.Builder(view.getContext())
				.setMessage(message)
				.setCancelable(true)
				.show();
		result.confirm();
		return true;
	}

}
