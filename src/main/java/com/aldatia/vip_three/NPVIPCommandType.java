/*
 * Maps each VIP command to a fixed integer code. getIntValue returns the number given in the
 * declaration, so VIPMemberQualifications gives 0 and CheckBirthdaySerial gives 9.
 */
package com.aldatia.vip_three;

public enum NPVIPCommandType
{
	VIPMemberQualifications(0),
	GameToolsGameBindVIP(1),
	CheckBinded(2),
	CheckVerifyCode(3),
	BindPhoneAccount(4),
	FianlCheckBinded(5),
	CommunicationBIND(6),
	GoldVIPQualifications(7),
	PhoneAccountInfoQuesAdd(8),
	CheckBirthdaySerial(9);
	
	private final int AuthTypevalue;
	private NPVIPCommandType(int Value) {
		this.AuthTypevalue = Value;
	}
	public int getIntValue() {
		return this.AuthTypevalue;
	}
    
}
