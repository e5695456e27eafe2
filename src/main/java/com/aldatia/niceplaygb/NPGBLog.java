package com.aldatia.niceplaygb;

import android.util.Log;

/**
 * The Google billing log: one fixed tag, output only in debug mode.
 */
public class NPGBLog {

	/**
	 * Off by default, so nothing is written until SetDebugMode(true).
	 */
	private static boolean Debugmode = false;
	private static String tag = "NicePlayGBilling";

	public static void SetDebugMode(boolean debug) {
		Debugmode = debug;
	}

	public static void d(String msg) {
		// String.valueOf turns a null message into "null", so Log never gets null.
		if (Debugmode)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (Debugmode)
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (Debugmode)
			Log.i(tag, String.valueOf(msg));
	}
}
