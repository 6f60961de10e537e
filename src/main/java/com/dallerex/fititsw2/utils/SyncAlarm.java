package com.dallerex.fititsw2.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.dallerex.fititsw2.FitItProWidgetProviderActivity;
import com.dallerex.fititsw2.FitItProWidgetProviderCalories;
import com.dallerex.fititsw2.FitItProWidgetProviderDevice;
import com.dallerex.fititsw2.FitItProWidgetProviderDistance;
import com.dallerex.fititsw2.FitItProWidgetProviderFood;
import com.dallerex.fititsw2.FitItProWidgetProviderScale;
import com.dallerex.fititsw2.FitItProWidgetProviderSleep;
import com.dallerex.fititsw2.FitItProWidgetProviderStackView;
import com.dallerex.fititsw2.FitItProWidgetProviderStairs;
import com.dallerex.fititsw2.FitItProWidgetProviderSteps;
import com.dallerex.fititsw2.FitItProWidgetProviderWater;
import com.dallerex.fititsw2.FitItProWidgetProviderWeight;
import com.dallerex.fititsw2.preferences.FitItProPreference;

/**
 * Periodic sync: one repeating alarm per widget. The bundle's "SyncAlarmBundle" value (100 to 111)
 * names the widget and is the request code of the alarm's PendingIntent, so a cancel with the same
 * bundle finds it. The alarm broadcasts that widget's REFRESH_ACTION to its provider.
 * The stack's alarm (100) fetches all data, so it is also the alarm that keeps the SW2 texts fresh:
 * it runs while the stack is shown or SW2 sync is on.
 */
public class SyncAlarm {
	private static final String TAG = "SyncAlarm";
	private static final String SYNC_ALARM_BUNDLE = "SyncAlarmBundle";
	private static final int STACK_VIEW = 100;
	private Context mContext = null;

	public SyncAlarm() {
	}

	public SyncAlarm(Context context) {
		mContext = context;
	}

	/** Starts at once, then repeats every synFreqency minutes; nothing while periodic sync is off. */
	public void startSyncAlarm(Bundle extras) {
		FitItProPreference pref = new FitItProPreference(mContext);
		int alarm = extras.getInt(SYNC_ALARM_BUNDLE);
		if (pref.sync(mContext) == false) {
			FitItErrorLog.Log_d(TAG, "startSyncAlarm(" + alarm + "): periodic sync is off");
			return;
		}
		// sync_freq_values are minutes
		long interval = pref.synFreqency(mContext) * 60L * 1000L;
		FitItErrorLog.Log_d(TAG, "startSyncAlarm(" + alarm + ") every " + interval + " ms");
		AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				interval, PendingIntent.getBroadcast(mContext, alarm, refreshIntent(alarm),
						PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public void cancelSyncAlarm(Bundle extras) {
		FitItProPreference pref = new FitItProPreference(mContext);
		int alarm = extras.getInt(SYNC_ALARM_BUNDLE);
		// Removing the stack widget leaves its alarm running for the watch while SW2 sync is on.
		if (alarm == STACK_VIEW && pref.sync(mContext) && pref.syncSW2(mContext)) {
			FitItErrorLog.Log_d(TAG, "cancelSyncAlarm(" + alarm + "): kept for SW2 sync");
			return;
		}
		PendingIntent pending = PendingIntent.getBroadcast(mContext, alarm, refreshIntent(alarm),
				PendingIntent.FLAG_NO_CREATE);
		if (pending != null) {
			FitItErrorLog.Log_d(TAG, "cancelSyncAlarm(" + alarm + ")");
			AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pending);
			pending.cancel();
		}
	}

	/** Re-arms the alarm of every shown widget (and the SW2 one), or cancels them all while sync is off. */
	public void startSyncAlarm(Context context) {
		mContext = context;
		FitItProPreference pref = new FitItProPreference(context);
		// indexed by alarm - 100
		boolean[] armed = {
				pref.StackViewShown(context) || pref.syncSW2(context),
				pref.DeviceShown(context),
				pref.StepsShown(context),
				pref.DistanceShown(context),
				pref.ActivityShown(context),
				pref.SleepShown(context),
				pref.FoodShown(context),
				pref.WaterShown(context),
				pref.CaloriesShown(context),
				pref.WeightShown(context),
				pref.StairsShown(context),
				pref.ScaleShown(context) };
		for (int i = 0; i < armed.length; i++) {
			Bundle extras = new Bundle();
			extras.putInt(SYNC_ALARM_BUNDLE, STACK_VIEW + i);
			if (armed[i] && pref.sync(context)) {
				startSyncAlarm(extras);
			} else {
				cancelSyncAlarm(extras);
			}
		}
	}

	private Intent refreshIntent(int alarm) {
		switch (alarm) {
		case STACK_VIEW: return new Intent(mContext, FitItProWidgetProviderStackView.class).setAction(FitItProWidgetProviderStackView.REFRESH_ACTION);
		case 101: return new Intent(mContext, FitItProWidgetProviderDevice.class).setAction(FitItProWidgetProviderDevice.REFRESH_ACTION);
		case 102: return new Intent(mContext, FitItProWidgetProviderSteps.class).setAction(FitItProWidgetProviderSteps.REFRESH_ACTION);
		case 103: return new Intent(mContext, FitItProWidgetProviderDistance.class).setAction(FitItProWidgetProviderDistance.REFRESH_ACTION);
		case 104: return new Intent(mContext, FitItProWidgetProviderActivity.class).setAction(FitItProWidgetProviderActivity.REFRESH_ACTION);
		case 105: return new Intent(mContext, FitItProWidgetProviderSleep.class).setAction(FitItProWidgetProviderSleep.REFRESH_ACTION);
		case 106: return new Intent(mContext, FitItProWidgetProviderFood.class).setAction(FitItProWidgetProviderFood.REFRESH_ACTION);
		case 107: return new Intent(mContext, FitItProWidgetProviderWater.class).setAction(FitItProWidgetProviderWater.REFRESH_ACTION);
		case 108: return new Intent(mContext, FitItProWidgetProviderCalories.class).setAction(FitItProWidgetProviderCalories.REFRESH_ACTION);
		case 109: return new Intent(mContext, FitItProWidgetProviderWeight.class).setAction(FitItProWidgetProviderWeight.REFRESH_ACTION);
		case 110: return new Intent(mContext, FitItProWidgetProviderStairs.class).setAction(FitItProWidgetProviderStairs.REFRESH_ACTION);
		default: // 111
			return new Intent(mContext, FitItProWidgetProviderScale.class).setAction(FitItProWidgetProviderScale.REFRESH_ACTION);
		}
	}
}
