/*
 * Wraps android.util.Log under one tag and prints d, e and i messages only while the process-wide
 * debug flag is on; SetDebugMode itself always logs the change.
 */
package com.aldatia.thirdpay;

import android.util.Log;

public class NPTPLog {

	private static boolean Debugmode = false;
	private static String tag = "AldaTiaThirdPay";

	/**
	 * enable debug mode to print log
	 */
	public static void SetDebugMode(boolean debug) {
		Log.d(tag, "Setting DebugMode to " + debug);
		Debugmode = debug;
	}

	public static void d(String msg) {
		if (Debugmode)
			Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (Debugmode)
			Log.e(tag, msg);
	}

	public static void i(String msg) {
		if (Debugmode)
			Log.i(tag, msg);
	}
}
