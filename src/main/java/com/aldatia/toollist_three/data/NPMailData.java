/*
 * Holds one mailbox message's id, title, read flag and send date as strings that start as "", so
 * getters return non-null until set to null.
 */
package com.aldatia.toollist_three.data;

public class NPMailData {
	private String MailTitle= "";
	private String MailBoxID = "";
	private String isRead ="";
	private String sendDate ="";

	
	public void setMailBoxID(String newID){
		MailBoxID = newID;
	}

	public void setMailTitle(String newTitle){
		MailTitle = newTitle;
	}
	public void setIsRead(String newIsRead){
		isRead = newIsRead;
	}
	public void setSendDate(String newSendDate){
		sendDate = newSendDate;
	}
	
	public String getMailBoxID(){
		return MailBoxID;
	}
	
	public String getMailTitle(){
		return MailTitle;
	}
	
	public String getIsRead(){
		return isRead;
	}
	
	public String getSendDate(){
		return sendDate;
	}
}
