/*
 * Runs a home-screen collection widget whose rows come from FitItProWidgetServiceSteps and whose
 * data lives behind FitItProDataContentProvider. Enabling and disabling the widget set a
 * preference flag and start or cancel a sync alarm whose bundle carries 102, and each received
 * broadcast first makes sure a content observer is registered. Refreshes, observer removal and
 * widget data notifications are posted to one static HandlerThread, so they run one after another
 * off the main thread. onUpdate gives each widget instance its own adapter intent and a click
 * template that broadcasts CONFIGURE_ACTION back here.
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

public class FitItProWidgetProviderSteps extends AppWidgetProvider {
	 private static final String TAG = "FitItProWidgetProviderSteps";
	 /**
	  * Custom broadcast actions: REFRESH_ACTION updates provider data and then redraws,
	  * FORCE_REFRESH_ACTION only redraws, and CONFIGURE_ACTION arrives from item clicks through
	  * the template set in onUpdate.
	  */
	 public static final String REFRESH_ACTION="com.dallerex.fititsw2.steps.REFRESH";
	 public static final String FORCE_REFRESH_ACTION="com.dallerex.fititsw2.steps.FORCE_REFRESH_ACTION";
	 public static final String CONFIGURE_ACTION="com.dallerex.fititsw2.steps.CLICK";
	    private static HandlerThread sWorkerThread;
	    private static Handler sWorkerQueue;
	    /**
	     * One observer per process, shared by all instances; a restarted process sees null here,
	     * so onReceive builds it again when needed.
	     */
	    private static FitItProDataProviderObserverSteps sDataObserver = null;
	    
	    /**
	     * The first construction starts the worker thread and points sWorkerQueue at it. Every
	     * later instance posts its work to that one thread.
	     */
	    public FitItProWidgetProviderSteps() {
	        // Start the worker thread
	        if (sWorkerThread == null) {
	            sWorkerThread = new HandlerThread("FitItProWidgetProviderSteps-worker");
	            sWorkerThread.start();
	            sWorkerQueue = new Handler(sWorkerThread.getLooper());
	        }
	    }

	@Override
	public void onDisabled(Context context) {
		// Called when the last instance of the widget is removed.
		super.onDisabled(context);
		FitItErrorLog.Log_d(TAG,"onDisabled");
		FitItProPreference fitItProPreference = new FitItProPreference(context);
		// Records that the widget is gone; onEnabled records the opposite.
		fitItProPreference.StepsShown(context, false);
		SyncAlarm syncAlarm = new SyncAlarm(context);
		Bundle extras = new Bundle();
    	// Same key and value as in onEnabled, so this cancels the alarm that onEnabled started.
    	extras.putInt("SyncAlarmBundle",102);
    	syncAlarm.cancelSyncAlarm(extras);
    	// Unregistered on the worker, after any refresh still running there, which registers
    	// the observer again when it ends.
    	final FitItProDataProviderObserverSteps observer = sDataObserver;
    	sWorkerQueue.post(new Runnable() {
    		@Override
    		public void run() {
    			context.getContentResolver().unregisterContentObserver(observer);
    			// Nulled so a later broadcast or enable registers a fresh observer.
    			sDataObserver = null;
    		}
    	});
	}

	@Override
	public void onEnabled(Context context) {
		// Called when the first instance of the widget is added.
		super.onEnabled(context);
		FitItErrorLog.Log_d(TAG,"onEnabled");
		FitItProPreference fitItProPreference = new FitItProPreference(context);
		fitItProPreference.StepsShown(context, true);
	      SyncAlarm syncAlarm = new SyncAlarm(context);
	    	Bundle extras = new Bundle();
	    	extras.putInt("SyncAlarmBundle",102);
	    	syncAlarm.startSyncAlarm(extras);
	        ContentResolver r = context.getContentResolver();
	        // onReceive registers the observer before super.onReceive calls this method, so this
	        // branch is normally skipped.
	        if (sDataObserver == null) {
	            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
	            final ComponentName cn = new ComponentName(context, FitItProWidgetProviderSteps.class);
	            sDataObserver = new FitItProDataProviderObserverSteps(mgr, cn, sWorkerQueue);
	            r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
	        }
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Lazily registers the observer on CONTENT_URI and its descendants whenever the static
    	// field is empty, for example after a process restart.
    	if(sDataObserver == null)
    	{
        final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        final ComponentName cn = new ComponentName(context, FitItProWidgetProviderSteps.class);
        sDataObserver = new FitItProDataProviderObserverSteps(mgr, cn, sWorkerQueue);
        context.getContentResolver().registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
    	}
        final String action = intent.getAction();
            if (action.equals(REFRESH_ACTION)) {
            	FitItErrorLog.Log_d(TAG,"REFRESH_ACTION view ");
            	
            	final Context ctx = context;
            	// Posted Runnables carry what 0, so this removes refresh work still waiting in the
            	// queue; a burst of broadcasts then runs the refresh only for the last one that
            	// was queued.
            	sWorkerQueue.removeMessages(0);
	            sWorkerQueue.post(new Runnable() {
	                @Override
	                public void run() {
	    		 		ContentResolver r = ctx.getContentResolver();
	    		 		FitItErrorLog.Log_d(TAG,"r = "+(r==null? "null" : r.toString())+" sDataObserver = "+(sDataObserver==null? "null":sDataObserver.toString()));
	    		 		// Detached during the updates so any notifications they raise do not reach
	    		 		// the observer; a single explicit redraw follows.
	    		 		r.unregisterContentObserver(sDataObserver);
	    		 		
	    		 		// force the updates to be loaded.
	    		 		Uri uriDaily = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI,
	    		 				200L);
	    		 		// Targets CONTENT_URI with 200 appended as a path segment; the next update
	    		 		// targets the 300 segment.
	    		 		r.update(uriDaily, null, null, null);
	    		 		
	    		 		Uri uri = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI,
	    		 				300L);
	    		 		r.update(uri, null, null, null);
	    		 		
	    		 		// Reattached once both updates are done, restoring change tracking.
	    		 		r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);

	    		 		AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
	    		 		ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderSteps.class);
	    		 		// Tells every placed instance of this widget that the weather_list data
	    		 		// changed, so the adapter reloads its rows.
	    		 		mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);
	                }
	            });

            } 
            else if (action.equals(CONFIGURE_ACTION)) {
                // Three explicit activities in the external app are tried in order, and the first
                // that resolves is started; NEW_TASK is required when starting from a receiver.
                Intent intentFitBit = new Intent();
                intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile", 
                        "com.fitbit.profile.ui.StartupScreen"));
                intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> list = packageManager.queryIntentActivities(intentFitBit, 0);
                // An empty query result means the component is not installed, so the next
                // candidate is tried instead of starting an activity that would fail.
                if(list.size() > 0)
                {
                	// the FitBit Application is installed
                	FitItErrorLog.Log_d(TAG,"Fitbit is installed.  startActivity(FitBit)");
                	context.startActivity(intentFitBit);
                }
                else
                {
                	Intent newintentFitBit = new Intent();
                	newintentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile", 
                			"com.fitbit.onboarding.landing.LandingActivity_"));
                	newintentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	PackageManager newpackageManager = context.getPackageManager();
                	List<ResolveInfo> newlist = newpackageManager.queryIntentActivities(newintentFitBit, 0);
                	if(newlist.size() > 0)
                	{
                		// the FitBit Application is installed
                		FitItErrorLog.Log_d(TAG,"Fitbit is installed.  startActivity(FitBit)");
                		context.startActivity(newintentFitBit);
                	}
                	else
                	{
                		// Last external candidate; when it does not resolve, the app's own
                		// preference screen opens.
                		Intent newestintentFitBit = new Intent();
                		newestintentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile", 
                				"com.fitbit.onboarding.landing.LandingActivity"));
                		newestintentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                		PackageManager newestpackageManager = context.getPackageManager();
                		List<ResolveInfo> newestlist = newestpackageManager.queryIntentActivities(newestintentFitBit, 0);
                		if(newestlist.size() > 0)
                		{
                			// the FitBit Application is installed
                			FitItErrorLog.Log_d(TAG,"Fitbit is installed.  startActivity(FitBit)");
                			context.startActivity(newestintentFitBit);
                		}
                		else
                		{
		                	FitItErrorLog.Log_d(TAG,"Fitbit is NOT installed.  start Preference");
		                	Intent preferenceIntent = new Intent(context, FitItProPreferenceActivity.class);
	    		    		// Starts preferences at the root of a new, cleared task.
	    		    		preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    		    		// No Fitbit app found, so open the preferences instead.
	    	                context.startActivity(preferenceIntent);
                		}
                	}
                }
            }
    		else if (intent.getAction().equals(FORCE_REFRESH_ACTION)) {
    			FitItErrorLog.Log_d(TAG,"FORCE_REFRESH_ACTION view ");
            	
            	final Context ctx = context;
            	// Clears queued work as in the refresh branch; this branch only redraws and never
            	// touches provider data.
            	sWorkerQueue.removeMessages(0);
	            sWorkerQueue.post(new Runnable() {
	                @Override
	                public void run() {
	    		 		AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
	    		 		ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderSteps.class);
	    		 		mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);
	                }
	            });
    		}
            // Lets the base class dispatch standard widget broadcasts to the lifecycle callbacks
            // after the custom handling.
            super.onReceive(context, intent);        
        }

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Empty input makes no changes; otherwise each widget id gets its own views.
		for (int appWidgetId : appWidgetIds) {

			Intent intent = new Intent(context, FitItProWidgetServiceSteps.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Uses the intent's URI form, which includes the widget id, as its data so intents for
			// different widgets do not compare equal and each widget gets its own adapter.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
          rv.setRemoteAdapter(appWidgetId, R.id.weather_list, intent);

          // The empty view is displayed when the collection has no items. It
          // should be a sibling
          // of the collection view.
          rv.setEmptyView(R.id.weather_list, R.id.empty_view);

          // This section makes it possible for items to have individualized
          // behavior. It does this
          // by setting up a pending intent template. Individuals items of a
          // collection cannot
          // set up their own pending intents. Instead, the collection as a
          // whole sets
          // up a pending intent template, and the individual items set a
          // fillInIntent
          // to create unique behavior on an item-by-item basis.
          Intent onClickIntent = new Intent(context, FitItProWidgetProviderSteps.class);
          onClickIntent.setAction(FitItProWidgetProviderSteps.CONFIGURE_ACTION);
          onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
          // Since the request code is always 0, this data URI keeps each widget's pending intent
          // separate under FLAG_UPDATE_CURRENT.
          onClickIntent.setData(Uri.parse(onClickIntent
                  .toUri(Intent.URI_INTENT_SCHEME)));
          PendingIntent onClickPendingIntent = PendingIntent
                  .getBroadcast(context, 0, onClickIntent,
                          PendingIntent.FLAG_UPDATE_CURRENT);
          rv.setPendingIntentTemplate(R.id.weather_list, onClickPendingIntent);

			// Pushes the complete view; every setting above must precede this call to take effect.
			appWidgetManager.updateAppWidget(appWidgetId, rv);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
}

}
