package com.dallerex.fititsw2.utils;

import android.util.Log;

/**
 * Debug logging. The settings screen shows its debug text when debug logging is switched on for
 * the tag "FitItPro" (adb shell setprop log.tag.FitItPro DEBUG).
 */
public class FitItErrorLog {
	private static final String TAG = "FitItPro";

	public static void Log_d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static boolean Log_show_in_Pref() {
		return Log.isLoggable(TAG, Log.DEBUG);
	}
}
