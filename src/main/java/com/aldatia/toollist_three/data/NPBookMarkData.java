/*
 * Holds one bookmark entry as a Serializable bean. It stores an id, numeric object and status
 * values, and text fields, plus a web view URL. It also stores a release image and a pressed
 * image, each as URL text and as a Bitmap. The no-argument constructor sets defaults; every other
 * member is a plain getter or setter with no checks.
 */
package com.aldatia.toollist_three.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class NPBookMarkData implements Serializable{

	private int bookmarkObj;
	private int bookmarkID;
	private String bookmarkTitle ;
	private String bookmarkPicUrlRelease ;
	private String bookmarkPicUrlPressed ;
	private int bookmarkStatus ;
	private String bookmarkMemo ;
	/**
	 * Kept as plain text; no date format is checked or parsed here.
	 */
	private String bookmarkLogdate ;
	private String bookmarkType ;
	private String bookmarkWebViewUrl;
	/**
	 * The bitmaps sit beside the URL fields, but nothing here loads one from the other, so the
	 * caller keeps them in step.
	 */
	private Bitmap bookmarkBitmapRelease;
	private Bitmap bookmarkBitmapPressed;
	
	
	
	/**
	 * Defaults mark an unset entry: id and status are -1 and bookmarkObj is 0. Every String is "",
	 * so its getter returns non-null until a setter stores null, and both bitmaps stay null until
	 * set.
	 */
	public NPBookMarkData(){
		bookmarkObj = 0;
		bookmarkID = -1 ;
		bookmarkTitle = "" ;
		bookmarkPicUrlRelease = "" ;
		bookmarkPicUrlPressed = "";
		bookmarkStatus = -1;
		bookmarkMemo = "";
		bookmarkLogdate = "";		
		bookmarkType = ""; 		
		bookmarkWebViewUrl = "";
		bookmarkBitmapRelease=null;
		bookmarkBitmapPressed=null;
	}

	

	public Bitmap getBookmarkBitmapRelease() {
		return bookmarkBitmapRelease;
	}



	public void setBookmarkBitmapRelease(Bitmap bookmarkBitmapRelease) {
		this.bookmarkBitmapRelease = bookmarkBitmapRelease;
	}



	public Bitmap getBookmarkBitmapPressed() {
		return bookmarkBitmapPressed;
	}



	public void setBookmarkBitmapPressed(Bitmap bookmarkBitmapPressed) {
		this.bookmarkBitmapPressed = bookmarkBitmapPressed;
	}



	public String getBookmarkWebViewUrl() {
		return bookmarkWebViewUrl;
	}



	public void setBookmarkWebViewUrl(String bookmarkWebViewUrl) {
		this.bookmarkWebViewUrl = bookmarkWebViewUrl;
	}



	public String getBookmarkType() {
		return bookmarkType;
	}


	public void setBookmarkType(String bookmarkType) {
		this.bookmarkType = bookmarkType;
	}


	public String getBookmarkLogdate() {
		return bookmarkLogdate;
	}



	public void setBookmarkLogdate(String bookmarkLogdate) {
		this.bookmarkLogdate = bookmarkLogdate;
	}



	public String getBookmarkMemo() {
		return bookmarkMemo;
	}



	public void setBookmarkMemo(String bookmarkMemo) {
		this.bookmarkMemo = bookmarkMemo;
	}



	public int getBookmarkStatus() {
		return bookmarkStatus;
	}



	public void setBookmarkStatus(int bookmarkStatus) {
		this.bookmarkStatus = bookmarkStatus;
	}



	public String getBookmarkPicUrlPressed() {
		return bookmarkPicUrlPressed;
	}



	public void setBookmarkPicUrlPressed(String bookmarkPicUrlPressed) {
		this.bookmarkPicUrlPressed = bookmarkPicUrlPressed;
	}



	public String getBookmarkPicUrlRelease() {
		return bookmarkPicUrlRelease;
	}



	public void setBookmarkPicUrlRelease(String bookmarkPicUrlRelease) {
		this.bookmarkPicUrlRelease = bookmarkPicUrlRelease;
	}



	public String getBookmarkTitle() {
		return bookmarkTitle;
	}



	public void setBookmarkTitle(String bookmarkTitle) {
		this.bookmarkTitle = bookmarkTitle;
	}



	public int getBookmarkID() {
		return bookmarkID;
	}



	public void setBookmarkID(int bookmarkID) {
		this.bookmarkID = bookmarkID;
	}

	public int getBookmarkObj() {
		return bookmarkObj;
	}

	public void setBookmarkObj(int bookmarkObj) {
		this.bookmarkObj = bookmarkObj;
	}
	
	
	
}
