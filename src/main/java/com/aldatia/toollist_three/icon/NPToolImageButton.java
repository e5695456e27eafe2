/*
 * Shows an action's icon as a tappable button whose size follows a given height. The constructor
 * sets a provisional width, then setViewData starts the LoadImage download and builds the
 * ImageView. When the bitmap arrives, the widths of the button and the image are recomputed from
 * its real width; a failed download is retried through imagehandler. A tap sends message 1 to the
 * menu handler, then opens the action URL in NPToolWebView or, after ResetUrl fills its
 * placeholders, in an external browser.
 */
package com.aldatia.toollist_three.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldatia.authclient_three.NPToolWebView;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Date;

public class NPToolImageButton extends RelativeLayout {
	Handler mmenucontrol;
	Bitmap bitmap;
	Context mContext;
	NPButtonAction mbuttonaction;
	ImageView imgv, Pressed;
	int mheight, mtopmargin, imagewidth = 0;
	/**
	 * Allows up to three retries, each waiting ICON_RETRY_DELAY_MS times the retry number: 5 s, 10
	 * s, then 15 s.
	 */
	private static final int MAX_ICON_RETRY = 3;
	private static final long ICON_RETRY_DELAY_MS = 5000L;
	/**
	 * Counts the retries scheduled for this button and is never reset, so at most four download
	 * attempts happen in total.
	 */
	private int iconretrycount = 0;

	// retries loading the icon when a download failed
	Handler imagehandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				RefreshView();
			}
		};
	};

	NPToolImageButton mimgbutton = this;

	public NPToolImageButton(Context context, int toppadding, int height, int paddingbottom, NPButtonAction act, Handler menucontrol) {
		super(context);
		mbuttonaction = act;
		mheight = height;
		mContext = context;
		mtopmargin = toppadding;
		mmenucontrol = menucontrol;

		// The provisional width assumes a source icon 135 pixels high and 178 wide, or 288 wide
		// for type 4. Any other type leaves the width at 0 until the icon arrives.
		switch (mbuttonaction.getActionType()){
		case 1:
			imagewidth = (CountwidthByHeight(135, mheight, 178));
			break;
		case 2:
			imagewidth = (CountwidthByHeight(135, mheight, 178));
			break;
		case 3:
			imagewidth = (CountwidthByHeight(135, mheight, 178));
			break;
		case 4:
			imagewidth = (CountwidthByHeight(135, mheight, 288));
			break;
		case 5:
			imagewidth = (CountwidthByHeight(135, mheight, 178));
			break;
		}
		LayoutParams p = new LayoutParams(imagewidth, paddingbottom);
		p.setMargins(0, 0, 0, 0);
		this.setLayoutParams(p);
		setViewData();
	}

	private void RefreshView() {

		new LoadImage().execute(mbuttonaction.getIconurl());

	}
	private class LoadImage extends AsyncTask<String,String,Bitmap>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			try {
				// On failure the field keeps its earlier value, which is null whenever a retry was
				// scheduled, so the null check in onPostExecute sees the failure.
				bitmap = BitmapFactory.decodeStream((InputStream)new URL(args[0]).getContent());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap image) {

			if(image != null){
				imgv.setImageBitmap(image);
				// The cast requires the button's current params to be LinearLayout.LayoutParams,
				// that is, the button must sit in a LinearLayout.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mimgbutton.getLayoutParams();
				layoutParams.width = CountwidthByHeight(135, mheight,image.getWidth());
				mimgbutton.setLayoutParams(layoutParams);
				mimgbutton.requestLayout();

				//設定圖片大小
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams)imgv.getLayoutParams();
				p.width = CountwidthByHeight(135, mheight,image.getWidth());
				imgv.setLayoutParams(p);
				imgv.requestLayout();

				Log.i("tag", "finish download set image " + CountwidthByHeight(135, mheight, image.getWidth()) + " old width " + image.getWidth());

			}else{

				// imagehandler acts only on message 1, which calls RefreshView for another
				// attempt.
				if (iconretrycount < MAX_ICON_RETRY) {
					iconretrycount++;
					imagehandler.sendEmptyMessageDelayed(1, ICON_RETRY_DELAY_MS * iconretrycount);
				}

			}
		}
	}


	/**
	 * Keeps the aspect ratio. With original height 135, new height 270 and original width 178, the
	 * result is 178 × 270 / 135 = 356; the int cast truncates any fraction.
	 */
	private int CountwidthByHeight(int originalheight,int newheight,int originalwidth)
	{
		return (int) (originalwidth * ((double) newheight / (double) originalheight));
	}

	private void setViewData() {

		// The download's result is delivered on a later main-thread pass, after imgv has been
		// created below.
		RefreshView();
		imgv = new ImageView(mContext);
		// Type 1 opens the in-app web view with the raw URL, and types 2, 4 and 5 open the
		// browser. Type 3 gets no click listener.
		switch (mbuttonaction.getActionType()) {
		case 1:
			imgv.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ShowWebView(mbuttonaction.getActionUrl());
				}
			});
			break;
		case 2:
			imgv.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ShowWebBrowser(mbuttonaction.getActionUrl());
				}
			});
			break;
		case 4:
			imgv.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ShowWebBrowser(mbuttonaction.getActionUrl());
				}
			});
			break;
		case 5:
			imgv.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					ShowWebBrowser(mbuttonaction.getActionUrl());
				}
			});
			break;
		}

		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(imagewidth, mheight);
		p.setMargins(0, mtopmargin, 0, 0);

		imgv.setLayoutParams(p);
		imgv.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(imgv);
	}

	private void ShowWebBrowser(String URL) {
		// Message 1 goes to the menu handler before the browser opens. Unlike ShowWebView, this
		// path substitutes the URL's placeholders.
		mmenucontrol.sendEmptyMessage(1);
		String MakerUrl = ResetUrl(URL);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(MakerUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void ShowWebView(String url)	{
		mmenucontrol.sendEmptyMessage(1);

		Intent intent = new Intent();
		intent.setClass(mContext.getApplicationContext(), NPToolWebView.class);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}

	//md5
	private static String MD5(String Str) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Each char is narrowed to its low 8 bits before hashing. The 16-byte digest becomes 32
		// lowercase hex digits, with each byte padded to two digits.
		char[] charArray = Str.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++){

			byteArray[i] = (byte) charArray[i];
		}
		byte[] md5Bytes = md.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			if (val < 16){
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();

	}

	private String ResetUrl(String oldurl) {
		String userAp = mbuttonaction.getAppId();
		String userAc = mbuttonaction.getUseraccount();
		String userPW = mbuttonaction.getUserpwd();
		Date d = new Date();
		String timeStamp = d.getTime() + "";
		//key + app id + account + password + timestamp + key
		String CBS = mbuttonaction.getApikey()+userAp+userAc+userPW+timeStamp+mbuttonaction.getApikey();
		String r = MD5(CBS);
		String url = oldurl;
		// Replaces every occurrence of {0} with the app id, {1} with the account and {2} with the
		// password, each percent-encoded, then {3} with the millisecond timestamp that also went
		// into the digest, and {4} with the digest. Indexes 5 to 9 match no case and change
		// nothing.
		for (int i = 0; i < 10; i++) {
			switch (i) {
			case 0:
				if (url.contains("{" + i + "}")) {
					try {
						url = url.replace("{" + i + "}", Uri.encode(userAp));
					} catch (Exception e) {
					}
				}
				break;
			case 1:
				if (url.contains("{" + i + "}")) {
					try {
						url = url.replace("{" + i + "}", Uri.encode(userAc));
					} catch (Exception e) {
					}
				}
				break;
			case 2:
				if (url.contains("{" + i + "}")) {
					try {
						url = url.replace("{" + i + "}", Uri.encode(userPW));
					} catch (Exception e) {
					}
				}
				break;
			case 3:
				if (url.contains("{" + i + "}")) {
					try {
						url = url.replace("{" + i + "}", timeStamp);
					} catch (Exception e) {
					}
				}
				break;
			case 4:
				if (url.contains("{" + i + "}")) {
					try {
						url = url.replace("{" + i + "}", r);
					} catch (Exception e) {
					}
				}
				break;
			}
		}
		return url;
	}



}
