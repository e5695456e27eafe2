package com.aldatia.toollist_three.data;

/**
 * A text question of a customer-service form: its title id, title and hint.
 */
public class NPQuestionTitleData {

	/**
	 * All three fields are set once in the constructor and only read afterwards; a null argument
	 * is returned unchanged.
	 */
	private int titleID;
	private String titleName, placeholder;

	public NPQuestionTitleData(int titleID, String titleName, String placeholder) {
		this.titleID = titleID;
		this.titleName = titleName;
		this.placeholder = placeholder;
	}

	public int getTitleId() {
		return titleID;
	}

	public String getTitleName() {
		return titleName;
	}

	public String getPlaceHolder() {
		return placeholder;
	}
}
