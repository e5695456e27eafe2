package com.aldatia.authclient_three;

public enum NPCallBackKeys {
	/** Permissions denied. */
	PermissionsDenied(-2),

	/** Sign-in error. */
	SignInError(-1),

	/** Sign out success. */
	GooglePlaySignOutSuccess(0),

	/** sign in to NP game center */
	NPSignInSuccess(1),

	/** Not signed in. */
	NotSigned(2),

	/** Quest event complete. */
	SuccessfullyCompletedQuest(3),

	/** Return Quest json data. */
	QuestReturnJson(4),

	/** Google Play sign in success. */
	GooglePlaySignInSuccess(10),

	/** Bind. */
	Bind(22),

	/** Un-bind. */
	Unbind(23),

	/** Binding success. */
	BindindSuccess(24),

	/** Switch to the new account. */
	SwitchAccountSuccess(25),

	/** fail to get auth position. */
	GetAuthPositionFail(28),

	/** Account transfer success. */
	AccountTransferSuccess(35),

	/** Informal login success. */
	InformalLoginSuccess(45),

	/** Sign Out */
	SignOutSuccess(46),

	/** Switching to the new account fails. */
	SwitchAccountError(-25),

	/** Bind dialog closed. */
	SwitchBindDialogClose(-26),

	/** Account transfer dialog closed. */
	AccountTransferDialogClose(-35),

	/** There is no internet/network. */
	NetworkError(-500);

	private int value;

	private NPCallBackKeys(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Maps a raw code back to its constant by explicit cases rather than by getValue, so each new
	 * constant needs a case here as well.
	 */
	public static NPCallBackKeys valueOf(int code) {
		switch (code) {
		case -2:
			return PermissionsDenied;
		case -1:
			return SignInError;
		case 0:
			return GooglePlaySignOutSuccess;
		case 1:
			return NPSignInSuccess;
		case 2:
			return NotSigned;
		case 3:
			return SuccessfullyCompletedQuest;
		case 4:
			return QuestReturnJson;
		case 10:
			return GooglePlaySignInSuccess;
		case 22:
			return Bind;
		case 23:
			return Unbind;
		case 24:
			return BindindSuccess;
		case 25:
			return SwitchAccountSuccess;
		case 28:
			return GetAuthPositionFail;
		case 35:
			return AccountTransferSuccess;
		case 45:
			return InformalLoginSuccess;
		case 46:
			return SignOutSuccess;
		case -25:
			return SwitchAccountError;
		case -26:
			return SwitchBindDialogClose;
		case -35:
			return AccountTransferDialogClose;
		case -500:
			return NetworkError;
		// An unknown code gives null instead of an exception, so callers must check for null.
		// GetAuthPositionFail(28) has its own case above.
		default:
			return null;
		}
	}
}
