package com.aldatia.toollist_three.data;

/**
 * A question detail of the customer-service combobox (level 3; its name is the spinner's key):
 * its id, and whether the server holds a ready answer for it (else it asks with a form).
 */
public class NPQuestionDetailData {

	private String detailID;
	/**
	 * isAnswer is fixed at construction; no setter changes it.
	 */
	private boolean isAnswer;

	public NPQuestionDetailData(String detailID, String detailName, boolean isAnswer) {
		this.detailID = detailID;
		this.isAnswer = isAnswer;
	}

	public String getDetailID() {
		return detailID;
	}

	/**
	 * True means the server has a ready answer; false means the question is asked through a form.
	 */
	public boolean isAnswer() {
		return isAnswer;
	}
}
