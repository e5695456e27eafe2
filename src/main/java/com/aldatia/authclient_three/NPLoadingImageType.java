/*
 * Maps two bookmark image kinds to the integer codes 0 and 1 and back. Any other code maps to
 * null.
 */
package com.aldatia.authclient_three;

public  enum  NPLoadingImageType {
	TOOLLIST_BOOKMARK1(0),
	TOOLLIST_BOOKMARK2(1);

	
	private int	value;

	private NPLoadingImageType(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Overloads the enum's built-in valueOf(String). It returns null instead of throwing when the
	 * code is unknown.
	 */
	public static NPLoadingImageType valueOf(int value) {
		switch (value) {
		case 0: return TOOLLIST_BOOKMARK1;
		case 1: return TOOLLIST_BOOKMARK2;
		}
		return null;
	}	
}
