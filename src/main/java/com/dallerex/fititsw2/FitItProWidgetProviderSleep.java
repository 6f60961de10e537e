/*
 * Drives a home-screen list widget whose rows come from FitItProWidgetServiceSleep. While widgets
 * exist, one static content observer stays registered on FitItProDataContentProvider. Refresh
 * broadcasts run on one static worker thread. That thread updates provider data with the observer
 * detached, reattaches it, then makes every widget of this provider reload its list. Enabling and
 * disabling the widget also flip a preference flag and start or cancel a sync alarm. Item taps
 * come back here as CONFIGURE_ACTION, which opens the first resolvable activity from a fixed list,
 * or else the app's preference activity.
 */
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

public class FitItProWidgetProviderSleep extends AppWidgetProvider {

    private static final String TAG = "FitItProWidgetProviderSleep";
    /**
     * One worker shared by every instance, since the system builds a new provider for each
     * broadcast; runnables posted to sWorkerQueue run one at a time in posting order, which the
     * detach and reattach steps below rely on.
     */
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;
    /**
     * Shared observer; null means none is registered, either in a newly started process or after
     * onDisabled's worker task has cleared it.
     */
    private static FitItProDataProviderObserverSleep sDataObserver = null;

    public static final String FORCE_REFRESH_ACTION = "com.dallerex.fititsw2.sleep.FORCE_REFRESH_ACTION";
    public static final String REFRESH_ACTION = "com.dallerex.fititsw2.sleep.REFRESH";
    public static final String CONFIGURE_ACTION = "com.dallerex.fititsw2.sleep.CLICK";


    /**
     * This runs every time the system creates an instance, which is once per broadcast. Only the
     * first run starts the worker thread and sets sWorkerThread and sWorkerQueue.
     */
    public FitItProWidgetProviderSleep() {
        // Start the worker thread
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("FitItProWidgetProviderSleep-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        FitItErrorLog.Log_d(TAG, "onDisabled");
        FitItProPreference prefs = new FitItProPreference(context);
        prefs.SleepShown(context, false);

        SyncAlarm s = new SyncAlarm(context);
        Bundle extras = new Bundle();
        // Built the same way as in onEnabled, so cancelSyncAlarm receives the same extras the
        // alarm was started with.
        extras.putInt("SyncAlarmBundle", 105);
        s.cancelSyncAlarm(extras);
        // Unregistered on the worker, after any refresh still running there, which registers
        // the observer again when it ends.
        final FitItProDataProviderObserverSleep observer = sDataObserver;
        sWorkerQueue.post(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().unregisterContentObserver(observer);
                sDataObserver = null;
            }
        });
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        FitItErrorLog.Log_d(TAG, "onEnabled");

        // store in Preferences that the list is shown
        FitItProPreference prefs = new FitItProPreference(context);
        prefs.SleepShown(context, true);

        SyncAlarm s = new SyncAlarm(context);
        Bundle extras = new Bundle();
        extras.putInt("SyncAlarmBundle", 105);
        s.startSyncAlarm(extras);

        // Register for the data observer
        ContentResolver r = context.getContentResolver();
        // Guarded like the block in onReceive, which runs before super.onReceive dispatches here,
        // so only one observer instance is created and registered.
        if (sDataObserver == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, FitItProWidgetProviderSleep.class);
            sDataObserver = new FitItProDataProviderObserverSleep(mgr, cn, sWorkerQueue);
            // Passing true makes the observer also fire for descendant URIs, such as CONTENT_URI
            // with an id appended like the one REFRESH_ACTION updates.
            r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every broadcast first makes sure the observer exists, because static fields start out
        // null again whenever the process is restarted.
        if (sDataObserver == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, FitItProWidgetProviderSleep.class);
            sDataObserver = new FitItProDataProviderObserverSleep(mgr, cn, sWorkerQueue);
            context.getContentResolver().registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
        }
        final String action = intent.getAction();

        if (action.equals(REFRESH_ACTION)) {
            FitItErrorLog.Log_d(TAG, "REFRESH_ACTION view ");

            final Context ctx = context;
            // Clears queued messages with code 0 before posting, so work queued under that code
            // does not pile up when refresh broadcasts arrive in a burst.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable() {
                @Override
                public void run() {
                    ContentResolver r = ctx.getContentResolver();
                    FitItErrorLog.Log_d(TAG, "r = " + (r == null ? "null" : r.toString()) + " sDataObserver = " + (sDataObserver == null ? "null" : sDataObserver.toString()));
                    // The observer is detached while the provider is updated, so change
                    // notifications raised by this update do not reach it; the list is reloaded
                    // once below instead.
                    r.unregisterContentObserver(sDataObserver);

                    // Yields CONTENT_URI with 200 appended as its last path segment.
                    Uri uriDaily = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 200L);
                    r.update(uriDaily, null, null, null);


                    // Reattached before the reload; an unregister task posted by onDisabled waits
                    // behind this runnable on the same queue.
                    r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);

                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderSleep.class);
                    // Makes each widget of this provider reload the collection behind
                    // weather_list; with no widgets placed, the id array is empty and nothing
                    // reloads.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);

                }
            });
        } else if (action.equals(CONFIGURE_ACTION)) {

            // Each candidate activity is checked with queryIntentActivities before startActivity,
            // so only a component that resolves is started; the three candidates are tried in
            // order, with the app's preference screen as the last fallback.
            Intent intentFitBit = new Intent();
            intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile", "com.fitbit.profile.ui.StartupScreen"));
            // NEW_TASK is needed to start an activity from a receiver's non-Activity context.
            intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager packageManager = context.getPackageManager();
            int size = packageManager.queryIntentActivities(intentFitBit, 0).size();
            if (size > 0) {
                FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
                context.startActivity(intentFitBit);

            } else {
                intentFitBit = new Intent();

                intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile", "com.fitbit.onboarding.landing.LandingActivity_"));
                intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                packageManager = context.getPackageManager();

                size = packageManager.queryIntentActivities(intentFitBit, 0).size();
                if (size > 0) {
                    FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
                    context.startActivity(intentFitBit);

                } else {
                    intentFitBit = new Intent();
                    intentFitBit.setComponent(new ComponentName("com.fitbit.FitbitMobile", "com.fitbit.onboarding.landing.LandingActivity"));
                    intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    packageManager = context.getPackageManager();

                    size = packageManager.queryIntentActivities(intentFitBit, 0).size();

                    if (size > 0) {
                        FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
                        context.startActivity(intentFitBit);

                    } else {
                        FitItErrorLog.Log_d(TAG, "Fitbit is NOT installed.  start Preference");
                        Intent preferenceIntent = new Intent(context, FitItProPreferenceActivity.class);
                        // With NEW_TASK, CLEAR_TASK clears any existing task of the preference
                        // activity so it starts as that task's root.
                        preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(preferenceIntent);
                    }
                }
            }

        } else if (intent.getAction().equals(FORCE_REFRESH_ACTION)) {
            FitItErrorLog.Log_d(TAG, "FORCE_REFRESH_ACTION view ");

            final Context ctx = context;
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable() {
                @Override
                public void run() {
                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderSleep.class);
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);
                }
            });
        }


        // AppWidgetProvider dispatches the system widget actions here to onUpdate, onEnabled,
        // onDisabled and the like; the custom actions handled above pass through it.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            // Here we setup the intent which points to the sleep widget service which will
            // provide the views for this collection.
            Intent intent = new Intent(context, FitItProWidgetServiceSleep.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);


            // Binds weather_list to the service intent, whose data URI carries the widget id, so
            // each widget gets its own adapter.
            rv.setRemoteAdapter(appWidgetId, R.id.weather_list,
                    intent);

            // The empty view is displayed when the collection has no items.
            // It should be a sibling of the collection view.
            rv.setEmptyView(R.id.weather_list, R.id.empty_view);

            // Here we setup the a pending intent template. Since we can't
            // create a separate intent for each item
            // in the collection, we create a pending intent template and
            // allow the individual items to supply the
            // extra data to fill themselves in.
            Intent onClickIntent = new Intent(context,
                    FitItProWidgetProviderSleep.class);

            // Item taps come back to onReceive as CONFIGURE_ACTION broadcasts.
            onClickIntent.setAction(FitItProWidgetProviderSleep.CONFIGURE_ACTION);
            onClickIntent
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            onClickIntent.setData(Uri.parse(onClickIntent
                    .toUri(Intent.URI_INTENT_SCHEME)));
            // The data URI differs by widget id, so each widget gets its own PendingIntent even
            // with the shared request code 0; FLAG_UPDATE_CURRENT replaces the extras of a
            // matching one that already exists.
            PendingIntent onClickPendingIntent = PendingIntent
                    .getBroadcast(context, 0, onClickIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.weather_list,
                    onClickPendingIntent);

            // Pushes the layout now; the service fills the collection later.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
