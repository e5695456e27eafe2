/*
 * A bean for one customer-service case: the text fields and numeric status are filled by setters,
 * and replies are appended one at a time. The reply list exists from construction, so readers
 * never see null, only an empty list.
 */
package com.aldatia.toollist_three.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer-service case of the record list, with its replies (an empty list when it has none).
 */
public class NPSuggestCaseData {

	private String number, preview, type, statusName, time;
	/**
	 * The numeric status, kept alongside statusName, which holds the text shown for it.
	 */
	private int status;
	/**
	 * Created eagerly, so getNpSuggestCaseReplyDataList never returns null.
	 */
	private List<NPSuggestCaseReplyData> npSuggestCaseReplyDataList = new ArrayList<NPSuggestCaseReplyData>();

	public NPSuggestCaseData() {
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Returns the live list itself, so a caller that changes it changes this case's replies.
	 */
	public List<NPSuggestCaseReplyData> getNpSuggestCaseReplyDataList() {
		return npSuggestCaseReplyDataList;
	}

	/**
	 * Appends at the end in call order with no duplicate or null check; the reply order is the
	 * order of these calls.
	 */
	public void addNpSuggestCaseReplyDataList(NPSuggestCaseReplyData npSuggestCaseReplyData) {
		npSuggestCaseReplyDataList.add(npSuggestCaseReplyData);
	}
}
