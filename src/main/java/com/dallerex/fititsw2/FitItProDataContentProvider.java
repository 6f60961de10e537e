/*
 * Fetches and keeps today's Fitbit figures for the widgets. update builds an API client from the
 * credentials in FitItProPreference, fetch gets the part the URI's id names as an ordered
 * name-to-object map, and update writes each figure as text under the key "id.name" in the private
 * "FitItProData" preferences file. query reads that file back and keeps only the keys with the
 * asked id's prefix, so an id gives no rows until one update for it has succeeded. A good update
 * can also write display texts for the watch into the default preferences, and then notifies
 * observers of the URI.
 */
package com.dallerex.fititsw2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.FitItUnits;
import com.fitbit.api.FitbitAPIException;
import com.fitbit.api.client.FitbitApiClientAgent;
import com.fitbit.api.client.FitbitApiCredentialsCache;
import com.fitbit.api.client.FitbitApiCredentialsCacheMapImpl;
import com.fitbit.api.client.FitbitApiEntityCacheMapImpl;
import com.fitbit.api.client.FitbitApiSubscriptionStorageInMemoryImpl;
import com.fitbit.api.client.LocalUserDetail;
import com.fitbit.api.client.service.FitbitAPIClientService;
import com.fitbit.api.common.model.activities.Activities;
import com.fitbit.api.common.model.body.Body;
import com.fitbit.api.common.model.devices.Device;
import com.fitbit.api.common.model.sleep.SleepSummary;
import com.fitbit.api.model.APIResourceCredentials;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Today's Fitbit data. update(CONTENT_URI/id) fetches one part of it and stores it:
 * 100 devices, 200 activity summary and last night's sleep, 300 daily activity goals, 400 food
 * goals, 500 foods eaten, 600 water, 700 body measurements. query(CONTENT_URI/id) answers from
 * what is stored, one row (NAME, VALUE) per figure, in metric units.
 */
public class FitItProDataContentProvider extends ContentProvider {
	private static final String TAG = "FitItProDataContentProvider";
	public static final String AUTHORITY = "com.dallerex.fititsw2.data";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/fitbit");
	public static final String NAME = "name";
	public static final String VALUE = "value";
	/**
	 * Passed as the date argument to each client call that reads one day's data.
	 */
	private static final String TODAY = "today";

	@Override
	public boolean onCreate() {
		// Nothing to set up, because the store is opened on each call through store().
		return true;
	}

	private SharedPreferences store() {
		// One file holds every part, each key being id + "." + name, for example "200.steps".
		return getContext().getSharedPreferences("FitItProData", Context.MODE_PRIVATE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// For the URI ending in /200 the prefix is "200."; the dot keeps keys of id 2000 such as
		// "2000.x" from matching.
		String prefix = ContentUris.parseId(uri) + ".";
		MatrixCursor cursor = new MatrixCursor(new String[] {NAME, VALUE});
		// Copying into a TreeMap sorts the keys, so rows come back in alphabetical order of name,
		// not in the order fetch added them.
		for (Map.Entry<String, ?> figure : new TreeMap<String, Object>(store().getAll()).entrySet()) {
			if (figure.getKey().startsWith(prefix)) {
				// Removing the prefix leaves the bare name, so "200.steps" gives the row ("steps",
				// its stored text).
				cursor.addRow(new Object[] {figure.getKey().substring(prefix.length()), figure.getValue()});
			}
		}
		return cursor;
	}

	/**
	 * Fetches the part named by the id and stores it. A failed fetch keeps what was stored and
	 * returns 0; a rate-limit answer sets FitBitRateLimitReached, a good answer clears it.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Context context = getContext();
		FitItProPreference pref = new FitItProPreference(context);
		long id = ContentUris.parseId(uri);
		Map<String, Object> figures;
		try {
			// An unknown id also ends here, since fetch throws for it with status 0, which returns
			// 0 and leaves the rate-limit flag unchanged.
			figures = fetch(pref, id);
		} catch (FitbitAPIException e) {
			FitItErrorLog.Log_d(TAG, "update(" + id + "): " + e.getMessage());
			pref.showDebug(context, "update(" + id + "): " + e.getMessage());
			if (e.getStatus() == 429) {
				pref.FitBitRateLimitReached(context, true);
			}
			return 0;
		}
		// Cleared only after a fetch succeeds, so a failure other than 429 leaves the flag as it
		// was.
		pref.FitBitRateLimitReached(context, false);
		SharedPreferences.Editor editor = store().edit();
		for (Map.Entry<String, Object> figure : figures.entrySet()) {
			// Values are stored as text; a step count of 8500 fetched for id 200 becomes
			// "200.steps" = "8500".
			editor.putString(id + "." + figure.getKey(), String.valueOf(figure.getValue()));
		}
		// commit writes before it returns, so a widget that reloads on the notifyChange below
		// reads the new values.
		editor.commit();
		if (pref.syncSW2(context)) {
			writeWatchTexts(context, id, figures);
		}
		// Observers registered on CONTENT_URI with notifyForDescendants true are told of this
		// change to a child URI.
		context.getContentResolver().notifyChange(uri, null);
		// The count of figures fetched, for example 7 for id 200 and 1 for id 600.
		return figures.size();
	}

	private Map<String, Object> fetch(FitItProPreference pref, long id) throws FitbitAPIException {
		Context context = getContext();
		FitbitApiCredentialsCache credentialsCache = new FitbitApiCredentialsCacheMapImpl();
		FitbitAPIClientService<FitbitApiClientAgent> service = new FitbitAPIClientService<FitbitApiClientAgent>(
				new FitbitApiClientAgent(pref.apiBaseUrl(), pref.webBaseUrl(), credentialsCache),
				pref.consumerKey(), pref.consumerSecret(), credentialsCache,
				new FitbitApiEntityCacheMapImpl(), new FitbitApiSubscriptionStorageInMemoryImpl());
		LocalUserDetail user = new LocalUserDetail(pref.userId(context));
		service.saveResourceCredentials(user, new APIResourceCredentials(pref.userId(context),
				pref.token(context), pref.tokenSecret(context)));
		FitbitApiClientAgent client = service.getClient();

		Map<String, Object> figures = new LinkedHashMap<String, Object>();
		switch ((int) id) {
		case 100:
			for (Device device : client.getDevices(user)) {
				// Any type other than SCALE is stored as a tracker. With two trackers, the later
				// one's figures replace the earlier one's under the same keys.
				String kind = "SCALE".equals(device.getType()) ? "scale" : "tracker";
				figures.put(kind + "Model", device.getDeviceVersion());
				figures.put(kind + "Battery", device.getBattery());
				figures.put(kind + "LastSync", device.getLastSyncTime());
			}
			break;
		case 200:
			Activities summary = client.getActivities(user, TODAY);
			SleepSummary sleep = client.getSleepSummary(user, TODAY);
			figures.put("steps", summary.getSteps());
			figures.put("floors", summary.getFloors());
			figures.put("distance", summary.getDistance());
			figures.put("caloriesOut", summary.getCaloriesOut());
			figures.put("activeMinutes", summary.getActiveMinutes());
			figures.put("minutesAsleep", sleep.getTotalMinutesAsleep());
			figures.put("timeInBed", sleep.getTotalTimeInBed());
			break;
		case 300:
			Activities goals = client.getDailyActivityGoals(user);
			figures.put("steps", goals.getSteps());
			figures.put("floors", goals.getFloors());
			figures.put("distance", goals.getDistance());
			figures.put("caloriesOut", goals.getCaloriesOut());
			figures.put("activeMinutes", goals.getActiveMinutes());
			break;
		case 400:
			figures.put("calories", client.getFoodGoalCalories(user));
			break;
		case 500:
			figures.put("calories", client.getFoodCalories(user, TODAY));
			break;
		case 600:
			figures.put("water", client.getWater(user, TODAY));
			break;
		case 700:
			Body body = client.getBody(user, TODAY);
			figures.put("weight", body.getWeight());
			figures.put("fat", body.getFat());
			break;
		default:
			// Status 0 makes update treat this as a failed fetch, not a rate limit.
			throw new FitbitAPIException("no data with id " + id, 0);
		}
		return figures;
	}

	/** The SmartWatch 2 widgets show these texts, read from the default SharedPreferences. */
	private static void writeWatchTexts(Context context, long id, Map<String, Object> figures) {
		// These texts go to the default preferences, apart from the figures store.
		SharedPreferences.Editor texts = PreferenceManager.getDefaultSharedPreferences(context).edit();
		switch ((int) id) {
		case 100:
			// The key exists only if the device list held a tracker, so a missing device writes no
			// text.
			if (figures.containsKey("trackerModel")) {
				texts.putString("sw2Device", figures.get("trackerModel") + ": " + figures.get("trackerBattery"));
			}
			if (figures.containsKey("scaleModel")) {
				texts.putString("sw2Scale", figures.get("scaleModel") + ": " + figures.get("scaleBattery"));
			}
			break;
		case 200:
			texts.putString("sw2Steps", figures.get("steps") + " steps");
			texts.putString("sw2Floors", figures.get("floors") + " floors");
			// The casts rely on the types the client's getters returned, since figures holds the
			// fetched objects, not the stored text.
			texts.putString("sw2Distance", FitItUnits.distance(context, (Double) figures.get("distance")));
			texts.putString("sw2Calories", figures.get("caloriesOut") + " kcal");
			texts.putString("sw2Activity", figures.get("activeMinutes") + " min");
			texts.putString("sw2Sleep", FitItUnits.sleep((Integer) figures.get("minutesAsleep")));
			break;
		// Ids 300 and 400 write no texts, but apply still runs on the empty editor.
		case 500:
			texts.putString("sw2CaloriesIn", figures.get("calories") + " kcal");
			break;
		case 600:
			texts.putString("sw2Water", FitItUnits.water(context, (Double) figures.get("water")));
			break;
		case 700:
			texts.putString("sw2Weight", FitItUnits.weight(context, (Double) figures.get("weight")));
			break;
		}
		// apply writes in the background, unlike the commit in update.
		texts.apply();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Rows are written only by update, from fetched data.
		throw new UnsupportedOperationException("only update fetches data");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("only update fetches data");
	}
}
