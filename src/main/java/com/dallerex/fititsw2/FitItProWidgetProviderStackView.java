/*
 * Drives a home-screen stack widget whose cards come from FitItProWidgetServiceStackView. It keeps
 * one static content observer on FitItProDataContentProvider and runs refreshes on one static
 * worker thread. A REFRESH_ACTION updates seven provider URIs in a fixed order with the observer
 * detached, reattaches it, then reloads every stack of this provider. onEnabled and onDisabled set
 * a preference flag and start or cancel a sync alarm. Tapping a card opens the preference activity
 * straight from the template PendingIntent.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.RemoteViews;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;
import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.SyncAlarm;

public class FitItProWidgetProviderStackView extends AppWidgetProvider {
    private static final String TAG = "FitItProWidgetProviderStackView";
    /**
     * Static because the system builds a new provider per broadcast; the single worker runs posted
     * tasks in order, so a refresh's detach, update and reattach never interleave with another
     * task.
     */
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;

    /**
     * Shared observer; null means none is registered, as after a process restart or after
     * onDisabled's worker task has run.
     */
    private static FitItProDataContentProviderObserverStackView sDataContentProviderObserverStackView = null;


    public static final String FORCE_REFRESH_ACTION = "com.dallerex.fititsw2.stackview.FORCE_REFRESH_ACTION";
    public static final String REFRESH_ACTION = "com.dallerex.fititsw2.stackview.REFRESH";
    public static final String CONFIGURE_ACTION = "com.dallerex.fititsw2.stackview.CONFIGURE_ITEM";

    /**
     * This runs once per broadcast, because the system creates a new instance each time. Only the
     * first run starts the static worker thread and queue.
     */
    public FitItProWidgetProviderStackView() {
        FitItErrorLog.Log_d(TAG, "ctr");
        // Start the worker thread
        if (sWorkerThread == null) {
            sWorkerThread = new HandlerThread("FitItProWidgetProviderStackView-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        FitItErrorLog.Log_d(TAG, "onDisabled");
        FitItProPreference prefs = new FitItProPreference(context);
        prefs.StackViewShown(context, false);

        SyncAlarm s = new SyncAlarm(context);
        Bundle extras = new Bundle();
        // Same extras that onEnabled builds for startSyncAlarm, so cancelSyncAlarm receives
        // matching values.
        extras.putInt("SyncAlarmBundle", 100);
        s.cancelSyncAlarm( extras);
        // Unregistered on the worker, after any refresh still running there, which registers
        // the observer again when it ends.
        final FitItProDataContentProviderObserverStackView observer = sDataContentProviderObserverStackView;
        sWorkerQueue.post(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().unregisterContentObserver(observer);
                sDataContentProviderObserverStackView = null;
            }
        });
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        FitItErrorLog.Log_d(TAG, "onEnabled");

        // store in Preferences that the list is shown
        FitItProPreference prefs = new FitItProPreference(context);
        prefs.StackViewShown(context, true);

        SyncAlarm s = new SyncAlarm(context);
        Bundle extras = new Bundle();
        extras.putInt("SyncAlarmBundle", 100);
        s.startSyncAlarm( extras);

        // Register for the data observer
        ContentResolver r = context.getContentResolver();

        // onReceive's own null check runs before super.onReceive dispatches here, so a single
        // observer instance is created and registered.
        if (sDataContentProviderObserverStackView == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context, FitItProWidgetProviderStackView.class);
            sDataContentProviderObserverStackView = new FitItProDataContentProviderObserverStackView(mgr, cn, sWorkerQueue);
            r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataContentProviderObserverStackView);
        }
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        FitItErrorLog.Log_d(TAG, "onReceive()");

        // Re-creates the observer on any broadcast, since a restarted process starts with this
        // static field null.
        if (sDataContentProviderObserverStackView == null) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);

            final ComponentName cn = new ComponentName(context, FitItProWidgetProviderStackView.class);
            sDataContentProviderObserverStackView = new FitItProDataContentProviderObserverStackView(mgr, cn, sWorkerQueue);
            context.getContentResolver().registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataContentProviderObserverStackView);
        }
        // Only logs; the int extra keyed by the action string falls back to 0 when absent.
        if (intent.getAction().equals(CONFIGURE_ACTION)) {
            int viewIndex = intent.getIntExtra(CONFIGURE_ACTION, 0);
            FitItErrorLog.Log_d(TAG, "CONFIGURE_ACTION view " + viewIndex);

        } else if (intent.getAction().equals(REFRESH_ACTION)) {
            FitItErrorLog.Log_d(TAG, "REFRESH_ACTION view ");

            final Context ctx = context;
            // Clears queued messages with code 0 first, so refreshes arriving in a burst do not
            // stack up work queued under that code.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable() {
                @Override
                public void run() {
                    ContentResolver r = ctx.getContentResolver();
                    FitItErrorLog.Log_d(TAG, "r = " + (r == null ? "null" : r.toString()) + " sDataContentProviderObserverStackView = " + (sDataContentProviderObserverStackView == null ? "null" : sDataContentProviderObserverStackView.toString()));
                    // Detached during the updates so their change notifications do not reach the
                    // observer; one reload follows at the end instead.
                    r.unregisterContentObserver(sDataContentProviderObserverStackView);

                    // Seven updates follow, with ids 100 through 700 appended to CONTENT_URI, run
                    // one after another on this thread, each with null values and selection.
                    Uri uriDevice = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 100L);
                    r.update(uriDevice, null, null, null);

                    Uri uriDaily = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 200L);
                    r.update(uriDaily, null, null, null);

                    Uri uriDailyActivityGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 300L);
                    r.update(uriDailyActivityGoals, null, null, null);

                    Uri uriFoodGoals = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 400L);
                    r.update(uriFoodGoals, null, null, null);

                    Uri uriFoods = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 500L);
                    r.update(uriFoods, null, null, null);


                    Uri uriWater = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 600L);
                    r.update(uriWater, null, null, null);

                    Uri uriBodyMeasurements = ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, 700L);
                    r.update(uriBodyMeasurements, null, null, null);

                    // Reattached only after all seven updates; an unregister task from onDisabled
                    // queues behind this runnable.
                    r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataContentProviderObserverStackView);

                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderStackView.class);
                    // Reloads the stack_view collection of every widget of this provider; an empty
                    // id array reloads nothing.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.stack_view);

                }
            });
        } else if (intent.getAction().equals(FORCE_REFRESH_ACTION)) {
            // Reloads the stacks without updating provider data.
            FitItErrorLog.Log_d(TAG, "FORCE_REFRESH_ACTION view ");

            final Context ctx = context;
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable() {
                @Override
                public void run() {
                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx, FitItProWidgetProviderStackView.class);
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.stack_view);
                }
            });
        }

        // The base class dispatches the system widget actions to onUpdate, onEnabled and
        // onDisabled; the custom actions above pass through it.
        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        // Rebinds each id passed in; an empty array changes no widget.
        FitItErrorLog.Log_d(TAG, "FitItProWidgetProvider onUpdate");
        // update each of the widgets with the remote adapter
        for (int appWidgetId : appWidgetIds) {
            // Here we setup the intent which points to the StackView service which will
            // provide the views for this collection.
            Intent intent = new Intent(context, FitItProWidgetServiceStackView.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout_stackview);


            // Binds stack_view to the service intent, whose data URI embeds the widget id, so each
            // widget gets its own adapter.
            rv.setRemoteAdapter(appWidgetId, R.id.stack_view,
                    intent);

            // The empty view is displayed when the collection has no items.
            // It should be a sibling of the collection view.
            rv.setEmptyView(R.id.stack_view, R.id.empty_view);

            // Here we setup the a pending intent template. Since we can't
            // create a separate intent for each item
            // in the collection, we create a pending intent template and
            // allow the individual items to supply the
            // extra data to fill themselves in.
            Intent preferenceIntent = new Intent(context, FitItProPreferenceActivity.class);
            // NEW_TASK is needed when starting from a widget, and CLEAR_TASK makes the preference
            // activity the root of a fresh task.
            preferenceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            preferenceIntent.setAction(CONFIGURE_ACTION);
            preferenceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // An activity PendingIntent rather than a broadcast, so a tapped card starts the
            // preference activity directly and does not reach onReceive.
            PendingIntent preferencePendingIntent = PendingIntent.getActivity(context, 0, preferenceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setPendingIntentTemplate(R.id.stack_view,
                    preferencePendingIntent);

            // Pushes the layout now; the service fills the stack later.
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
