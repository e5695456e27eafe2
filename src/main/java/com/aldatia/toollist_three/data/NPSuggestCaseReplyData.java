/*
 * Holds one reply with a type, text, three image URLs and three bitmaps. returnBitMap blocks the
 * calling thread while a helper thread downloads and decodes an image, then keeps the result in
 * the bitmap field as well as returning it.
 */
package com.aldatia.toollist_three.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NPSuggestCaseReplyData {

	private int replyType;
	private String replyContent, imageOneUrl, imageTwoUrl, imageThreeUrl;
	/**
	 * Overwritten by each returnBitMap call, with null when the load fails.
	 */
	Bitmap bitmap;
	
	private Bitmap bm1, bm2, bm3;

	/**
	 * The bitmaps are not taken from the arguments; they stay null until set through setbmFirst,
	 * setbmSecond and setbmThird.
	 */
	public NPSuggestCaseReplyData(int replyType, String replyContent,
			String imageOneUrl, String imageTwoUrl, String imageThreeUrl) {
		this.replyType = replyType;
		this.replyContent = replyContent;
		this.imageOneUrl = imageOneUrl;
		this.imageTwoUrl = imageTwoUrl;
		this.imageThreeUrl = imageThreeUrl;
		this.bm1=bm1;
		this.bm2=bm2;
		this.bm3=bm3;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getimageOneUrl() {
		return imageOneUrl;
	}

	public void setimageOneUrl(String imageOneUrl) {
		this.imageOneUrl = imageOneUrl;
	}

	public String getimageTwoUrl() {
		return imageTwoUrl;
	}

	public void setimageTwoUrl(String imageTwoUrl) {
		this.imageTwoUrl = imageTwoUrl;
	}

	public String getImageThreeUrl() {
		return imageThreeUrl;
	}

	public void setimageThreeUrl(String imageThreeUrl) {
		this.imageThreeUrl=imageThreeUrl;
	}
	
	public Bitmap getbmFirst() {
		return bm1;
	}

	public void setbmFirst(Bitmap bm1) {
		this.bm1 = bm1;
	}
	
	public Bitmap getbmSecond() {
		return bm2;
	}

	public void setbmSecond(Bitmap bm2) {
		this.bm2 = bm2;
	}
	
	public Bitmap getbmThird() {
		return bm3;
	}

	public void setbmThird(Bitmap bm3) {
		this.bm3 = bm3;
	}
	
	// Loads the image on a background thread and waits for it; returns the loaded bitmap.
	public Bitmap returnBitMap(final String url) {

		// The download runs on a separate thread and stores into a local holder when
		// done.
		final Bitmap[] result = new Bitmap[1];
		// The Runnable writes through a one-element array because an anonymous class may capture
		// only effectively final locals.
		Thread loader = new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A malformed URL ends the thread without a bitmap.
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// decodeStream gives null for data that is not a decodable image; an HTTP
					// error status makes getInputStream throw, and the catch leaves the result
					// null.
					result[0] = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		loader.start();
		try {
			// join makes the caller wait for the whole download and makes result[0] from the
			// loader thread visible here.
			loader.join();
		} catch (InterruptedException e) {
			// On interruption the flag is restored and the method returns at once, possibly null
			// while the loader is still running.
			Thread.currentThread().interrupt();
		}
		// Returns after the download finishes, or null if it failed.
		bitmap = result[0];
		return bitmap;
	}
 }
