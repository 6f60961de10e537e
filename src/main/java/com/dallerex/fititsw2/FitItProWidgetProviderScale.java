package com.dallerex.fititsw2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;
import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.SyncAlarm;

public class FitItProWidgetProviderScale extends AppWidgetProvider
{
	private static final String TAG = "FitItProWidgetProviderScale";

	/**
	 * Each action string carries a "Scale" segment, so the food provider never matches these
	 * broadcasts. CONFIGURE_ACTION is the action of the click template bound to the list in
	 * onUpdate.
	 */
	public static final String CONFIGURE_ACTION = "com.dallerex.fititsw2.Scale.CLICK";
	public static final String REFRESH_ACTION = "com.dallerex.fititsw2.Scale.REFRESH";
	public static final String FORCE_REFRESH_ACTION = "com.dallerex.fititsw2.Scale.FORCE_REFRESH_ACTION";

	/**
	 * Static fields are shared by every receiver instance in the process.
	 */
	static private FitItProDataProviderObserverScale sDataObserver = null;

	static private HandlerThread sWorkerThread;
	static private Handler sWorkerQueue;

	public FitItProWidgetProviderScale()
	{
		// A new instance is created per broadcast, so only the first one starts the worker
		// thread; every later instance and the observer share its handler.
		if (sWorkerThread == null)
		{
			sWorkerThread = new HandlerThread("FitItProWidgetProviderScale-worker");
			sWorkerThread.start();
			sWorkerQueue = new Handler(sWorkerThread.getLooper());
		}
	}

	/**
	 * Runs when the last scale widget is removed. It clears the shown flag and cancels the sync
	 * alarm started in onEnabled.
	 */
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		FitItErrorLog.Log_d(TAG, "onDisabled");

		FitItProPreference fitItProPreference = new FitItProPreference(context);
		fitItProPreference.ScaleShown(context, false);

		SyncAlarm syncAlarm = new SyncAlarm(context);
		Bundle bundle = new Bundle();
		// Uses the same key and value as onEnabled; keep the two in step.
		bundle.putInt("SyncAlarmBundle", 111);
		syncAlarm.cancelSyncAlarm(bundle);
		// Unregistered on the worker, after any refresh still running there, which registers
		// the observer again when it ends.
		final FitItProDataProviderObserverScale observer = sDataObserver;
		sWorkerQueue.post(new Runnable()
		{
			@Override
			public void run()
			{
				context.getContentResolver().unregisterContentObserver(observer);
				sDataObserver = null;
			}
		});
	}

	/**
	 * Runs when the first scale widget is placed.
	 */
	@Override
	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		FitItErrorLog.Log_d(TAG, "onEnabled");

		FitItProPreference fitItProPreference = new FitItProPreference(context);
		fitItProPreference.ScaleShown(context, true);

		SyncAlarm syncAlarm = new SyncAlarm(context);
		Bundle bundle = new Bundle();
		bundle.putInt("SyncAlarmBundle", 111);
		syncAlarm.startSyncAlarm(bundle);

		ContentResolver r = context.getContentResolver();

		// onReceive registers the observer before dispatching here, so this is normally skipped.
		// The null check prevents a second registration.
		if (sDataObserver == null)
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, FitItProWidgetProviderScale.class);
			sDataObserver = new FitItProDataProviderObserverScale(mgr, cn, sWorkerQueue);
			r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true,
			                          sDataObserver);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Register the observer here as well, since onEnabled may not have run in this process
		if (sDataObserver == null)
		{
			AppWidgetManager mgr = AppWidgetManager.getInstance(context);
			ComponentName cn = new ComponentName(context, FitItProWidgetProviderScale.class);
			sDataObserver = new FitItProDataProviderObserverScale(mgr, cn, sWorkerQueue);
			ContentResolver r = context.getContentResolver();
			r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true,
			                          sDataObserver);
		}

		final String action = intent.getAction();

		if (action.equals(REFRESH_ACTION))
		{
			// BroadcastReceivers have a limited amount of time to do work, so the
			// update of the data is done on the worker thread.

			FitItErrorLog.Log_d(TAG, "REFRESH_ACTION view ");
			final Context ctx = context;
			// Posted runnables carry what == 0, so queued earlier refreshes are dropped and only
			// the newest one runs.
			sWorkerQueue.removeMessages(0);
			sWorkerQueue.post(new Runnable()
			{
				@Override
				public void run()
				{
					ContentResolver r = ctx.getContentResolver();

					FitItErrorLog.Log_d(TAG, "r = " + (r == null ? "null" : r.toString())
					                         + " sDataObserver = " + (sDataObserver == null
					                                                  ? "null"
					                                                  : sDataObserver.toString()));

					// The observer is detached during the update, so this write is not handled as
					// an outside change. It is registered again afterwards.
					r.unregisterContentObserver(sDataObserver);
					Uri uriDevice = ContentUris
							.withAppendedId(FitItProDataContentProvider.CONTENT_URI,
							                100L);

					// The appended id selects what the provider refreshes and differs from the
					// food provider's id.
					r.update(uriDevice, null, null, null);

					r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true,
					                          sDataObserver);

					AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
					ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderScale.class);
					// Makes every scale widget's list reload its items from the service.
					mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);
				}
			});
		}
		else
		    if (action.equals(CONFIGURE_ACTION))
		    {
			    // Three activity names are tried in order. Each is checked with
			    // queryIntentActivities first, so startActivity only sees an intent that resolves.
			    // If none does, the preference screen opens.
			    Intent intentFitBit = new Intent();
			    intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile",
			                                                "com.fitbit.profile.ui.StartupScreen"));
			    // | Intent.FLAG_ACTIVITY_NEW_TASK, since we're calling this outside of an activity
			    intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    PackageManager packageManager = context.getPackageManager();
			    // Test if there is an activity that can handle this intent
			    if (packageManager.queryIntentActivities(intentFitBit, 0).size() > 0)
			    {
				    FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
				    context.startActivity(intentFitBit);
			    }
			    else
			    {
				    intentFitBit = new Intent();
				    intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile",
				                                                "com.fitbit.onboarding.landing.LandingActivity_"));
				    // | Intent.FLAG_ACTIVITY_NEW_TASK, since we're calling this outside of an activity
				    intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    packageManager = context.getPackageManager();
				    // Test if there is an activity that can handle this intent
				    if (packageManager.queryIntentActivities(intentFitBit, 0).size() > 0)
				    {
					    FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
					    context.startActivity(intentFitBit);
				    }
				    else
				    {
					    intentFitBit = new Intent();
					    intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile",
					                                                "com.fitbit.onboarding.landing.LandingActivity"));
					    // | Intent.FLAG_ACTIVITY_NEW_TASK, since we're calling this outside of an activity
					    intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    packageManager = context.getPackageManager();
					    // Test if there is an activity that can handle this intent
					    if (packageManager.queryIntentActivities(intentFitBit, 0).size() > 0)
					    {
						    FitItErrorLog.Log_d(TAG,
						                        "Fitbit is installed.  startActivity(FitBit)");
						    context.startActivity(intentFitBit);
					    }
					    else
					    {
						    FitItErrorLog.Log_d(TAG,
						                        "Fitbit is NOT installed.  start Preference");
						    Intent i = new Intent(context, FitItProPreferenceActivity.class);
						    // NEW_TASK with CLEAR_TASK starts the preference activity at the root
						    // of a fresh task.
						    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						    context.startActivity(i);
					    }
				    }
			    }
		    }
		    else
		    {
			    // This only reloads the lists and, unlike REFRESH_ACTION, does not update the
			    // provider.
			    if (intent.getAction().equals(FORCE_REFRESH_ACTION))
			    {
				    FitItErrorLog.Log_d(TAG, "FORCE_REFRESH_ACTION view ");

				    final Context ctx = context;
				    sWorkerQueue.removeMessages(0);
				    sWorkerQueue.post(new Runnable()
				    {
					    @Override
					    public void run()
					    {
						    AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
						    ComponentName cn = new ComponentName(ctx,
						                                         FitItProWidgetProviderScale.class);
						    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn),
						                                       R.id.weather_list);
					    }
				    });
			    }
		    }

		// Called last, so the standard widget callbacks run after the observer check above.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	                     int[] appWidgetIds)
	{
		FitItErrorLog.Log_d(TAG, "onUpdate() :  appWidgetIds.length = " +
		                         appWidgetIds.length);

		for (int i = 0; i < appWidgetIds.length; ++i)
		{
			// Here we setup the intent which points to the FitItProWidgetServiceScale which
			// will provide the views for this collection.
			Intent intent = new Intent(context, FitItProWidgetServiceScale.class);
			// Add the app widget ID to the intent extras.
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Extras do not count toward intent equality, so the widget id goes into the data URI
			// to keep each widget's adapter intent distinct.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			// Instantiate the RemoteViews object for the FitItProWidgetProviderScale layout.
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			// Set up the RemoteViews object to use a RemoteViews adapter.
			// This adapter connects to a RemoteViewsService  through
			// the specified intent. This is how you populate the data.
			rv.setRemoteAdapter(appWidgetIds[i], R.id.weather_list, intent);
			// The empty view is displayed when the collection has no items.
			// It should be in the same layout used to instantiate the
			// RemoteViews object above.
			rv.setEmptyView(R.id.weather_list, R.id.empty_view);
			// Configure the click intent for the list items
			final Intent onClickIntent = new Intent(context, FitItProWidgetProviderScale.class);
			onClickIntent.setAction(CONFIGURE_ACTION);
			onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Every click intent uses request code 0 and FLAG_UPDATE_CURRENT. The distinct data
			// URI keeps one widget's PendingIntent from replacing another's extras.
			onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
			final PendingIntent onClickPendingIntent = PendingIntent
					.getBroadcast(context, 0, onClickIntent,
					              PendingIntent.FLAG_UPDATE_CURRENT);
			// Bind the click intent template to the list
			rv.setPendingIntentTemplate(R.id.weather_list, onClickPendingIntent);
			// Tell the AppWidgetManager to perform an update on the current app widget
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
