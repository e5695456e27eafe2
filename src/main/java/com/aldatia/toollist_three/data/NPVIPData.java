package com.aldatia.toollist_three.data;

/**
 * One row of the VIP pages: a main-page entry (title, ActionType, Sort, sub-titles), a news item
 * (HTML message, start time, Sort) or a gift code (title, description, page URL).
 */
public class NPVIPData {
	private String VIPTitle = "";
	private String VIPType = "";
	private String VIPSubTitle1 = "";
	private String VIPSubTitle2 = "";
	private String VIPUrl = "";
	private String VIPMessage = "";
	private String VIPStartTime = "";
	/**
	 * Numbers default to 0 and strings to empty, so an unset field reads as 0 or "" rather than
	 * null, unless a setter is given null.
	 */
	private int VIPSort = 0;
	private int VIPNewPost = 0;

	public void setVIPTitle(String title) { VIPTitle = title; }
	/**
	 * VIPType is a string; it is held exactly as the setter receives it, with no conversion to a
	 * number.
	 */
	public void setVIPType(String type) { VIPType = type; }
	public void setVIPSubTitle1(String subTitle) { VIPSubTitle1 = subTitle; }
	public void setVIPSubTitle2(String subTitle) { VIPSubTitle2 = subTitle; }
	public void setVIPUrl(String url) { VIPUrl = url; }
	public void setVIPMessage(String message) { VIPMessage = message; }
	public void setVIPStartTime(String startTime) { VIPStartTime = startTime; }
	/**
	 * Sort is an int, so rows compare by number.
	 */
	public void setVIPSort(int sort) { VIPSort = sort; }
	public void setVIPNewPost(int newPost) { VIPNewPost = newPost; }

	public String getVIPTitle() { return VIPTitle; }
	public String getVIPType() { return VIPType; }
	public String getVIPSubTitle1() { return VIPSubTitle1; }
	public String getVIPSubTitle2() { return VIPSubTitle2; }
	public String getVIPUrl() { return VIPUrl; }
	public String getVIPMessage() { return VIPMessage; }
	public String getVIPStartTime() { return VIPStartTime; }
	public int getVIPSort() { return VIPSort; }
}
