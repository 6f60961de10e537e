/*
 * Wraps the app's default SharedPreferences in pairs of overloads that share one name: the
 * one-Context form reads a key with a fixed default, and the form with an extra argument writes
 * that key. Boolean and String keys go through the private get and put helpers, while the two int
 * keys call prefs directly. Every accessor works on the Context it is passed, and the Fitbit API
 * host and web URL are constants returned by methods.
 */
package com.dallerex.fititsw2.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and state, kept in the default SharedPreferences so that the SmartWatch 2
 * widgets read the same "syncSW2" and "colorScheme" entries. Each getter has a setter of the
 * same name that takes the new value.
 */
public class FitItProPreference {
	private final Context mContext;

	public FitItProPreference(Context context) {
		mContext = context;
	}

	/**
	 * Looked up on each call rather than cached, so every accessor reads the one default file
	 * through whichever Context it is handed.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Returns fallback only when the key is absent, and getBoolean throws ClassCastException if
	 * the key holds a value of another type.
	 */
	private static boolean get(Context context, String key, boolean fallback) {
		return prefs(context).getBoolean(key, fallback);
	}

	/**
	 * apply() updates the in-memory copy at once and writes to disk in the background, so a get
	 * right after sees the new value.
	 */
	private static void put(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	private static String get(Context context, String key, String fallback) {
		return prefs(context).getString(key, fallback);
	}

	/**
	 * Putting a null String removes the key, so the next get returns its fallback.
	 */
	private static void put(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	// which widgets are on the home screen
	public boolean StackViewShown(Context context) { return get(context, "StackViewShown", false); }
	/**
	 * Each Shown flag reads false until written, is set by its widget provider (as the calories
	 * provider does in onEnabled and onDisabled), and is read by SyncAlarm.startSyncAlarm(Context)
	 * to choose which alarms to arm.
	 */
	public void StackViewShown(Context context, boolean shown) { put(context, "StackViewShown", shown); }
	public boolean DeviceShown(Context context) { return get(context, "DeviceShown", false); }
	public void DeviceShown(Context context, boolean shown) { put(context, "DeviceShown", shown); }
	public boolean StepsShown(Context context) { return get(context, "StepsShown", false); }
	public void StepsShown(Context context, boolean shown) { put(context, "StepsShown", shown); }
	public boolean DistanceShown(Context context) { return get(context, "DistanceShown", false); }
	public void DistanceShown(Context context, boolean shown) { put(context, "DistanceShown", shown); }
	public boolean ActivityShown(Context context) { return get(context, "ActivityShown", false); }
	public void ActivityShown(Context context, boolean shown) { put(context, "ActivityShown", shown); }
	public boolean SleepShown(Context context) { return get(context, "SleepShown", false); }
	public void SleepShown(Context context, boolean shown) { put(context, "SleepShown", shown); }
	public boolean FoodShown(Context context) { return get(context, "FoodShown", false); }
	public void FoodShown(Context context, boolean shown) { put(context, "FoodShown", shown); }
	public boolean WaterShown(Context context) { return get(context, "WaterShown", false); }
	public void WaterShown(Context context, boolean shown) { put(context, "WaterShown", shown); }
	public boolean CaloriesShown(Context context) { return get(context, "CaloriesShown", false); }
	public void CaloriesShown(Context context, boolean shown) { put(context, "CaloriesShown", shown); }
	public boolean WeightShown(Context context) { return get(context, "WeightShown", false); }
	public void WeightShown(Context context, boolean shown) { put(context, "WeightShown", shown); }
	public boolean StairsShown(Context context) { return get(context, "StairsShown", false); }
	public void StairsShown(Context context, boolean shown) { put(context, "StairsShown", shown); }
	public boolean ScaleShown(Context context) { return get(context, "ScaleShown", false); }
	public void ScaleShown(Context context, boolean shown) { put(context, "ScaleShown", shown); }

	// units
	public boolean distanceInKm(Context context) { return get(context, "distanceInKm", true); }
	/**
	 * These defaults start distance in km, weight in kg and water in ml, and FitItUnits reads the
	 * flags again on every format call.
	 */
	public void distanceInKm(Context context, boolean km) { put(context, "distanceInKm", km); }
	public boolean weightInKg(Context context) { return get(context, "weightInKg", true); }
	public void weightInKg(Context context, boolean kg) { put(context, "weightInKg", kg); }
	public boolean volumeInOz(Context context) { return get(context, "volumeInOz", false); }
	public void volumeInOz(Context context, boolean oz) { put(context, "volumeInOz", oz); }

	// synchronization; the frequency is in minutes, as R.array.sync_freq_values lists it
	public boolean sync(Context context) { return get(context, "sync", true); }
	public void sync(Context context, boolean on) { put(context, "sync", on); }
	/**
	 * Minutes as an int with default 60, which SyncAlarm turns into 60 * 60L * 1000L = 3,600,000
	 * ms, the long literals keeping the product out of int overflow.
	 */
	public int synFreqency(Context context) { return prefs(context).getInt("synFreqency", 60); }
	public void synFreqency(Context context, int minutes) { prefs(context).edit().putInt("synFreqency", minutes).apply(); }
	// SmallTextWidget reads "syncSW2" with true as its default too.
	public boolean syncSW2(Context context) { return get(context, "syncSW2", true); }
	/**
	 * When both this and sync are true, SyncAlarm.cancelSyncAlarm keeps the stack alarm (100)
	 * running.
	 */
	public void syncSW2(Context context, boolean on) { put(context, "syncSW2", on); }
	public int colorScheme(Context context) { return prefs(context).getInt("colorScheme", 0); }
	public boolean FitBitRateLimitReached(Context context) { return get(context, "FitBitRateLimitReached", false); }
	public void FitBitRateLimitReached(Context context, boolean reached) { put(context, "FitBitRateLimitReached", reached); }
	public String showDebug(Context context) { return get(context, "showDebug", ""); }
	public void showDebug(Context context, String text) { put(context, "showDebug", text); }

	// the Fitbit user
	public String fullName(Context context) { return get(context, "fullName", ""); }
	public void fullName(Context context, String name) { put(context, "fullName", name); }
	public String timezone(Context context) { return get(context, "timezone", ""); }
	public void timezone(Context context, String zone) { put(context, "timezone", zone); }
	/** "-" is the Fitbit API's name for the user the token belongs to. */
	public String userId(Context context) { return get(context, "userId", "-"); }
	/**
	 * No method in this class writes token or tokenSecret.
	 */
	public String token(Context context) { return get(context, "token", ""); }
	public String tokenSecret(Context context) { return get(context, "tokenSecret", ""); }

	// the Fitbit API
	public String apiBaseUrl() { return "api.fitbit.com"; }
	/**
	 * apiBaseUrl returns a bare host while this one includes the https scheme, so callers of
	 * apiBaseUrl must add the scheme themselves.
	 */
	public String webBaseUrl() { return "https://www.fitbit.com"; }
	/** The app's registered consumer key and secret are not part of this source. */
	public String consumerKey() { return ""; }
	public String consumerSecret() { return ""; }
}
