/*
 * Holds one questionnaire title with its text fields and a list of answer options. Options are
 * appended one at a time by addNpQuestionOptionDataList, which creates the list on first use; the
 * setter replaces the whole list.
 */
package com.aldatia.toollist_three.data;

import java.util.ArrayList;
import java.util.List;

public class NPCustomerQuestionData {

	private String questionnaireID, questionnaireTypeID, titleID,
			titleText, selectType, promptText;

	private List<NPCustomerQuestionOptionData> npCustomerQuestionOptionDataList;
	
	/**
	 * Leaves every field null, including the option list.
	 */
	public NPCustomerQuestionData() {
	}

	/**
	 * The option list is not built here; it stays null until the first add or set call.
	 */
	public NPCustomerQuestionData(String questionnaireID, String questionnaireTypeID,
			String titleID, String titleText,String selectType,
			String promptText) {
		this.questionnaireID = questionnaireID;
		this.questionnaireTypeID = questionnaireTypeID;
		this.titleID = titleID;
		this.titleText = titleText;
		this.selectType = selectType;
		this.promptText = promptText;

	}

	public String getQuestionnaireID() {
		return questionnaireID;
	}

	public void setQuestionnaireID(String questionnaireID) {
		this.questionnaireID = questionnaireID;
	}
	public String getQuestionnaireTypeID() {
		return questionnaireTypeID;
	}

	public void setQuestionnaireTypeID(String questionnaireTypeID) {
		this.questionnaireTypeID = questionnaireTypeID;
	}

	public String getTitleID() {
		return titleID;
	}

	public void setTitleID(String titleID) {
		this.titleID = titleID;
	}

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}

	public String getPromptText() {
		return promptText;
	}

	public void setPromptText(String promptText) {
		this.promptText = promptText;
	}

	/**
	 * Returns the live option list itself, or null before any add or set.
	 */
	public List<NPCustomerQuestionOptionData> getNpSuggestCaseReplyDataList() {
		return npCustomerQuestionOptionDataList;
	}

	/**
	 * Stores the caller's list by reference, so later adds change that list; passing null makes
	 * the next add start a new empty list.
	 */
	public void setNpSuggestCaseReplyDataList(
			List<NPCustomerQuestionOptionData> npCustomerQuestionOptionDataList) {
		this.npCustomerQuestionOptionDataList = npCustomerQuestionOptionDataList;
	}

	public void addNpQuestionOptionDataList(
			NPCustomerQuestionOptionData npQuestionOptionData) {
		if(npCustomerQuestionOptionDataList==null)
			npCustomerQuestionOptionDataList=new ArrayList<NPCustomerQuestionOptionData>();
		
		npCustomerQuestionOptionDataList.add(npQuestionOptionData);

	}

}
