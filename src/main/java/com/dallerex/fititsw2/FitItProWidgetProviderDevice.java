/*
 * Runs a home-screen widget whose list is filled by FitItProWidgetServiceDevice and refreshed from
 * FitItProDataContentProvider. Every broadcast enters onReceive, which first makes sure one
 * content observer is registered on the provider URI, handles the three custom actions, and then
 * passes the standard widget actions to the AppWidgetProvider callbacks through super.onReceive.
 * Refresh work is posted to one static worker thread. REFRESH_ACTION writes row 100 with the
 * observer unregistered, and both refresh actions then tell every instance's list that its data
 * changed. onEnabled and onDisabled start and cancel a sync alarm and set a preference flag.
 */
package com.dallerex.fititsw2;

import java.util.List;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;
import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.SyncAlarm;

/**
 * Provides a list of Fitbit Devices.
 */
public class FitItProWidgetProviderDevice extends AppWidgetProvider {

	private static final String TAG = "FitItProWidgetProviderDevice"; 

	/**
	 * Static, so it is created once per process by the first constructor call and reused by every
	 * later receiver instance; nothing in this class stops it.
	 */
	private static HandlerThread sWorkerThread;
	/**
	 * Handler on the worker looper; provider writes and list notifications are posted here, and
	 * the same Handler is given to the observer.
	 */
	private static Handler sWorkerQueue;
	/**
	 * Content observer on CONTENT_URI and its descendants; null means none is registered, which
	 * onReceive checks before each dispatch, and onDisabled's posted Runnable sets it back to null
	 * on the worker.
	 */
	private static FitItProDataProviderObserverDevice sDataObserver = null;

	/**
	 * Sent by list items through the PendingIntent template built in onUpdate; onReceive answers
	 * it by opening a Fitbit activity or the preferences.
	 */
	public static final String CONFIGURE_ACTION =
			"com.dallerex.fititsw2.Device.CLICK";
	public static final String REFRESH_ACTION =
             "com.dallerex.fititsw2.Device.REFRESH";
	/**
	 * Only refreshes the lists; unlike REFRESH_ACTION, nothing is written to the provider.
	 */
	public static final String FORCE_REFRESH_ACTION = 
			"com.dallerex.fititsw2.Device.FORCE_REFRESH_ACTION";

	/**
	 * The first construction starts the HandlerThread and points sWorkerQueue at its looper;
	 * Runnables posted to it run one at a time off the main thread.
	 */
	public FitItProWidgetProviderDevice() {
        // Start the worker thread
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("FitItProWidgetProviderDevice-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		FitItErrorLog.Log_d(TAG,"onDisabled");
		FitItProPreference prefs = new FitItProPreference(context);
		// Set the value to false since the widget is being removed from the screen
		prefs.DeviceShown(context, false);
		SyncAlarm alarm = new SyncAlarm(context);
		Bundle bundle = new Bundle();
		// Same key and value that onEnabled passes to startSyncAlarm, so this cancel is paired
		// with that start.
		bundle.putInt("SyncAlarmBundle", 101);
		alarm.cancelSyncAlarm(bundle);
		// Unregistered on the worker, after any refresh still running there, which registers
		// the observer again when it ends.
		final FitItProDataProviderObserverDevice observer = sDataObserver;
		sWorkerQueue.post(new Runnable() {
			@Override
			public void run() {
				context.getContentResolver().unregisterContentObserver(observer);
				// Clearing the field lets the next broadcast's onReceive register a fresh
				// observer.
				sDataObserver = null;
			}
		});
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		FitItErrorLog.Log_d(TAG,"onEnabled");
		FitItProPreference prefs = new FitItProPreference(context);
		// Set the value to true since the widget is being displayed
		prefs.DeviceShown(context, true);
		SyncAlarm alarm = new SyncAlarm(context);
		Bundle bundle = new Bundle();
		bundle.putInt("SyncAlarmBundle", 101);
		// onDisabled cancels with the same key and value.
		alarm.startSyncAlarm(bundle);
		ContentResolver r = context.getContentResolver();
        // On the enable broadcast, onReceive has already registered an observer before
        // super.onReceive calls this method, so this block is skipped on that path and only runs
        // if the field is still null.
        if (sDataObserver == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn =
                    new ComponentName(context, FitItProWidgetProviderDevice.class);
            // The observer receives the widget manager, this provider's component and the worker
            // Handler, the same queue refreshes run on.
            sDataObserver = new FitItProDataProviderObserverDevice(mgr, cn, sWorkerQueue);
            r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
        }
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Lazily register the content observer if needed
		if (sDataObserver == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn =
                    new ComponentName(context, FitItProWidgetProviderDevice.class);
            sDataObserver = new FitItProDataProviderObserverDevice(mgr, cn, sWorkerQueue);
            context.getContentResolver().registerContentObserver(
            		FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
        }
		
		// Compared with the three custom actions; standard widget actions match none of them and
		// only reach super.onReceive.
		final String action = intent.getAction();
		if (action.equals(REFRESH_ACTION)){
	        // BroadcastReceivers have a limited amount of time to do work, so the
	        // update of the data is done on another thread.
			FitItErrorLog.Log_d(TAG,"REFRESH_ACTION view ");
			// Before queuing, the worker drops its waiting messages with what code 0; work already
			// running there is not interrupted.
			final Context ctx = context;
			// Cancel any pending updates
			sWorkerQueue.removeMessages(0);
			// now enqueue the action    
			sWorkerQueue.post(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker after any earlier posted work has finished, so the
					// provider update below stays off the main thread.
					ContentResolver r = ctx.getContentResolver();
					FitItErrorLog.Log_d(TAG,"r = "+(r == null?"null":r.toString())+
							" sDataObserver = "+(sDataObserver==null?"null":sDataObserver.toString()));
					// Unregister the database observer to prevent us from being flooded by callbacks
					// when we start renewing the cursor
					r.unregisterContentObserver(sDataObserver);
			        // Targets CONTENT_URI with id 100 appended; no values or selection are passed,
			        // so the provider decides what the update does for that id.
			        Uri uriDevice = ContentUris.withAppendedId(
				            FitItProDataContentProvider.CONTENT_URI, 
				            100L);
			        r.update(uriDevice, 
			        		null,//ContentValues values, 
			        		null,//String where, 
			        		null);//String[] selectionArgs)
					
			        // Re-register the content observer
			        r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI,
		                    true, sDataObserver);
					// The observer is registered again before notifying, so later provider changes
					// reach it once more.
					AppWidgetManager mgr =
				            AppWidgetManager.getInstance(ctx);
					ComponentName cn =
				            new ComponentName(ctx, FitItProWidgetProviderDevice.class);
					// Notifies every instance of this provider at once, for the list view only, so
					// each list's adapter reloads its data.
					mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn),
							R.id.weather_list);
				}
			});
		}
		else if (action.equals(CONFIGURE_ACTION)) {
			// Open the Fitbit app if one of its entry activities exists, otherwise the preferences
	        Intent intentFitBit = new Intent();
            // Three Fitbit activities are tried in turn; each is checked with
            // queryIntentActivities first, so startActivity is only called for one that resolves,
            // and an empty list moves on to the next.
            intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile"
            		, "com.fitbit.profile.ui.StartupScreen"));
            // NEW_TASK is needed because this Context is not an Activity.
            intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager =
            		context
            		.getPackageManager(); 
            List<ResolveInfo> list = packageManager
                    .queryIntentActivities(intentFitBit, 0);
            if(list.size() > 0){
            	FitItErrorLog.Log_d(TAG,"Fitbit is installed.  startActivity(FitBit)");
            	context.startActivity(intentFitBit);
            }
            else{
                // Second candidate, tried only when StartupScreen does not resolve.
                Intent intentFitBit2 = new Intent();
                intentFitBit2.setComponent(new ComponentName("com.fitbit.FitbitMobile"
                		,"com.fitbit.onboarding.landing.LandingActivity_"));
                intentFitBit2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager2 =
                		context
                		.getPackageManager(); 
                List<ResolveInfo> list2 = packageManager2
                        .queryIntentActivities(intentFitBit2, 0);
                if(list2.size() > 0){
                	FitItErrorLog.Log_d(TAG,"Fitbit is installed.  startActivity(FitBit)");
                	context.startActivity(intentFitBit2);
                }
                else{
                    // Last candidate before falling back to the preferences.
                    Intent intentFitBit3 = new Intent();
                    intentFitBit3.setComponent(new ComponentName("com.fitbit.FitbitMobile"
                    		,"com.fitbit.onboarding.landing.LandingActivity"));
                    intentFitBit3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PackageManager packageManager3 =
                    		context
                    		.getPackageManager(); 
                    List<ResolveInfo> list3 = packageManager3
                            .queryIntentActivities(intentFitBit3, 0);
                    if(list3.size() > 0){
                    	FitItErrorLog.Log_d(TAG,"Fitbit is installed.  startActivity(FitBit)");
                    	context.startActivity(intentFitBit3);
                    }
                    else{

                	FitItErrorLog.Log_d(TAG,"Fitbit is NOT installed.  start Preference");
                	Intent preferenceIntent = new Intent(context, FitItProPreferenceActivity.class);
                	// CLEAR_TASK, which works together with NEW_TASK, clears any existing task for
                	// the preference activity so it opens fresh.
                	preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
                			Intent.FLAG_ACTIVITY_CLEAR_TASK);
                	context.startActivity(preferenceIntent);
                    }
                }            		
            }
		}
		else if (intent.getAction().equals(FORCE_REFRESH_ACTION)) {
	        // BroadcastReceivers have a limited amount of time to do work, so the
	        // widget refresh is done on another thread.
			FitItErrorLog.Log_d(TAG,"FORCE_REFRESH_ACTION view ");
			// Same queue cleanup as REFRESH_ACTION, but the posted work only notifies the lists.
			final Context ctx = context;
			// Cancel any pending updates
			sWorkerQueue.removeMessages(0);
			// now enqueue the action    
			sWorkerQueue.post(new Runnable() {
				@Override
				public void run() {
					AppWidgetManager mgr =
				            AppWidgetManager.getInstance(ctx);
					ComponentName cn =
				            new ComponentName(ctx, FitItProWidgetProviderDevice.class);
					mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn),
							R.id.weather_list);
				}
			});
		}
		// Dispatches standard widget broadcasts to onUpdate, onEnabled, onDisabled and the other
		// callbacks; because it runs last, those callbacks see the observer registered above.
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			// One service intent per widget id, with the id passed as an extra to the service.
			Intent intent = new Intent(context, FitItProWidgetServiceDevice.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
	        // Extras are ignored when intents are compared, so the intent's own URI form is set as
	        // its data to make each widget id's intent distinct; without it, instances could share
	        // one remote adapter.
	        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
	        // Set up the collection
            rv.setRemoteAdapter(appWidgetIds[i], R.id.weather_list, intent);
            // Shown in place of the list while the adapter has no items.
            rv.setEmptyView(R.id.weather_list, R.id.empty_view);

            // Clicking a list item broadcasts CONFIGURE_ACTION
            final Intent onClickIntent = new Intent(context, FitItProWidgetProviderDevice.class);
            onClickIntent.setAction(CONFIGURE_ACTION);
            onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Same URI step as above: every id uses request code 0, so differing data keeps one
            // PendingIntent per widget instead of FLAG_UPDATE_CURRENT overwriting a single shared
            // one with the last id's extras.
            onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0,
                    onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Collection items cannot carry their own PendingIntents, so clicks on list items are
            // sent through this template.
            rv.setPendingIntentTemplate(R.id.weather_list, onClickPendingIntent);
			// Replaces the widget's whole RemoteViews with this layout on each update.
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
