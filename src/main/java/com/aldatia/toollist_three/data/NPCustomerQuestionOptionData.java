/*
 * Holds one answer option of a question: option id, title id, text, status and score. All five are
 * set through the single constructor, then read or replaced through plain getters and setters.
 */
package com.aldatia.toollist_three.data;

public class NPCustomerQuestionOptionData{

	private int OptionID, TitleID, OptionStatus, OptionScore;
	private String OptionText;

	/**
	 * Mind the argument order: the text comes third, between the two ids and the status and score.
	 */
	public NPCustomerQuestionOptionData(int optionID, int titleID,
			String optionText,int optionStatus,int optionScore) {
		OptionID = optionID;
		TitleID = titleID;
		OptionText = optionText;
		OptionStatus = optionStatus;
		OptionScore = optionScore;
		
	}

	public int getOptionID() {
		return OptionID;
	}

	public void setOptionID(int optionID) {
		OptionID = optionID;
	}

	public int getTitleID() {
		return TitleID;
	}

	public void setTitleID(int titleID) {
		TitleID = titleID;
	}

	public String getOptionText() {
		return OptionText;
	}

	public void setOptionText(String optionText) {
		OptionText = optionText;
	}

	public int getOptionStatus() {
		return OptionStatus;
	}

	public void setOptionStatus(int optionStatus) {
		OptionStatus = optionStatus;
	}

	public int getOptionScore() {
		return OptionScore;
	}

	public void setOptionScore(int optionScore) {
		OptionScore = optionScore;
	}

}
