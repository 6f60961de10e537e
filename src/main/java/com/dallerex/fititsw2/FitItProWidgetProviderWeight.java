package com.dallerex.fititsw2;

import android.annotation.SuppressLint;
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

import java.util.List;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;
import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.SyncAlarm;

/**
 * Class that bridges the Widget component of this application with the data from Fitbit
 */
public class FitItProWidgetProviderWeight extends AppWidgetProvider
{
    private static final String TAG = "FitItProWidgetProviderWeight";
    public static final String REFRESH_ACTION = "com.dallerex.fititsw2.weight.REFRESH";
    public static final String FORCE_REFRESH_ACTION = "com.dallerex.fititsw2.weight.FORCE_REFRESH_ACTION";
    public static final String CONFIGURE_ACTION = "com.dallerex.fititsw2.weight.CLICK";
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;
    private static FitItProDataProviderObserverWeight sDataObserver = null;

    /**
     * The system builds a new provider instance for every broadcast, so this runs each time; only
     * the first run starts the static thread and handler used by later work.
     */
    public FitItProWidgetProviderWeight()
    {
        // Start the worker thread
        if (sWorkerThread == null)
        {
            sWorkerThread = new HandlerThread("FitItProWidgetProviderWeight-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    /**
     * called when the widget is disabled (Removed from the desk top for example)
     * 
     * We need to update the preference to let the data collectors know that we no longer need
     * to fetch weight data.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDisabled(Context context)
    {
        // Runs once the last instance of this widget is removed. Until then, the remaining
        // instances keep weight data and the alarm active.
        super.onDisabled(context);

        FitItErrorLog.Log_d(TAG, "onDisabled");
        FitItProPreference pref = new FitItProPreference(context);
        pref.WeightShown(context, false);

        SyncAlarm saWeight = new SyncAlarm(context);
        Bundle bSA = new Bundle();
        // Must equal the bundle value given to startSyncAlarm in onEnabled, or a different alarm
        // would be cancelled.
        bSA.putInt("SyncAlarmBundle", 109);
        saWeight.cancelSyncAlarm(bSA);
        // Unregistered on the worker, after any refresh still running there, which registers
        // the observer again when it ends.
        final FitItProDataProviderObserverWeight observer = sDataObserver;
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
     * called when the widget is enabled for the first time (Dropped onto home screen for example)
     * 
     * We need to update the preference to let the data collectors know that we need to fetch
     * weight data.
     */
    @SuppressLint("NewApi")
    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        FitItErrorLog.Log_d(TAG, "onEnabled");

        FitItProPreference pref = new FitItProPreference(context);
        pref.WeightShown(context, true);

        // This uses the same bundle value as onDisabled, and the two must change together.
        SyncAlarm saWeight = new SyncAlarm(context);
        Bundle bSA = new Bundle();
        bSA.putInt("SyncAlarmBundle", 109);
        saWeight.startSyncAlarm(bSA);

        ContentResolver r = context.getContentResolver();
        // Register for external updates to the data to trigger an update of the widget.  The
        // observer posts its work on sWorkerQueue.  It needs a context, so it is created here
        // instead of in the constructor.
        if (sDataObserver == null)
        {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context,
                    FitItProWidgetProviderWeight.class);
            sDataObserver = new FitItProDataProviderObserverWeight(mgr, cn, sWorkerQueue);
            // With true, changes to child URIs such as CONTENT_URI/200 also reach the observer.
            r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Register for external updates to the data to trigger an update of the widget.  The
        // observer posts its work on sWorkerQueue.  It needs a context, so it is created here
        // instead of in the constructor.
        if (sDataObserver == null)
        {
            // onEnabled fires only for the first instance, and static fields vanish when the
            // process restarts. So every broadcast re-creates and registers the observer if it is
            // null.
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context,
                    FitItProWidgetProviderWeight.class);
            sDataObserver = new FitItProDataProviderObserverWeight(mgr, cn, sWorkerQueue);

            context.getContentResolver().registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);

        }

        // Only the custom actions are handled here. super.onReceive at the end still dispatches
        // the standard widget broadcasts to onUpdate, onEnabled and onDisabled.
        if (intent.getAction().equals(REFRESH_ACTION))
        {
            FitItErrorLog.Log_d(TAG, "REFRESH_ACTION view ");
            // BroadcastReceivers have a limited amount of time to do work, so the update of the
            // data runs on another thread.
            final Context ctx = context;
            // Runnables passed to post() carry what 0, so this discards queued jobs that have not
            // started yet. Repeated refresh requests then run once.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable()
            {
                @Override
                public void run()
                {

                    ContentResolver r = ctx.getContentResolver();

                    FitItErrorLog.Log_d(TAG,
                            "r = " + (r == null ? "null" : r.toString()) + " sDataObserver = " + (sDataObserver == null ? "null" : sDataObserver.toString()));

                    // Both updates below run while the observer is off, so their change
                    // notifications do not cause extra widget refreshes. The observer is
                    // registered again afterwards.
                    r.unregisterContentObserver(sDataObserver);

                    // Ask the content provider to fetch the weight and body fat data
                    Uri uri = ContentUris.withAppendedId(
                            FitItProDataContentProvider.CONTENT_URI, 200L);
                    // The id becomes the last path segment of the URI, for example
                    // CONTENT_URI/200.
                    r.update(uri, null, null, null);

                    Uri uriFat = ContentUris.withAppendedId(
                            FitItProDataContentProvider.CONTENT_URI,
                            700L);
                    r.update(uriFat, null, null, null);

                    r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx,
                            FitItProWidgetProviderWeight.class);
                    // Tells every instance of this widget to reload its list after both updates
                    // have completed.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);
                }
            });
        }
        else if (intent.getAction().equals(CONFIGURE_ACTION))
        {
            // Three activity names of the external app are tried in order, and the first one that
            // resolves is started. If none resolves, the preferences screen is shown.
            final PackageManager packageManager = context.getPackageManager();

            Intent intentFitBit = new Intent();

            intentFitBit.setComponent(new ComponentName(
                    "com.fitbit.FitbitMobile",
                    "com.fitbit.profile.ui.StartupScreen"));
            // Starting an activity from a broadcast receiver requires FLAG_ACTIVITY_NEW_TASK,
            // because there is no calling activity task.
            intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intentFitBit, 0);
            // An empty result means the component does not resolve here, and startActivity would
            // throw.
            if (list.size() > 0)
            {
                FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
                context.startActivity(intentFitBit);
            }
            else
            {
                intentFitBit = new Intent();

                intentFitBit
                        .setComponent(new ComponentName(
                                "com.fitbit.FitbitMobile",
                                "com.fitbit.onboarding.landing.LandingActivity_"));
                intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                List<ResolveInfo> list2 = packageManager.queryIntentActivities(
                        intentFitBit, 0);
                if (list2.size() > 0)
                {
                    FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
                    context.startActivity(intentFitBit);
                }
                else
                {
                    intentFitBit = new Intent();

                    intentFitBit
                            .setComponent(new ComponentName(
                                    "com.fitbit.FitbitMobile",
                                    "com.fitbit.onboarding.landing.LandingActivity"));
                    intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    List<ResolveInfo> list3 = packageManager
                            .queryIntentActivities(intentFitBit, 0);
                    if (list3.size() > 0)
                    {
                        FitItErrorLog.Log_d(TAG, "Fitbit is installed.  startActivity(FitBit)");
                        context.startActivity(intentFitBit);
                    }
                    else
                    {
                        FitItErrorLog.Log_d(TAG, "Fitbit is NOT installed.  start Preference");
                        Intent i = new Intent(context, FitItProPreferenceActivity.class);
                        // CLEAR_TASK removes any existing task of the preferences activity before
                        // it starts.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(i);
                    }
                }
            }
        }
        else if (intent.getAction().equals(FORCE_REFRESH_ACTION))
        {
            FitItErrorLog.Log_d(TAG, "FORCE_REFRESH_ACTION view ");
            // BroadcastReceivers have a limited amount of time to do work, so the update of the
            // widgets runs on another thread.
            final Context ctx = context;
            // Discards queued jobs the same way as REFRESH_ACTION.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable()
            {
                @Override
                public void run()
                {

                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx,
                            FitItProWidgetProviderWeight.class);
                    // Reloads the lists from data already stored. Nothing is fetched.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);

                }
            });
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        // Every instance receives its own RemoteViews, adapter intent and click template.
        for (int i = 0; i < appWidgetIds.length; ++i)
        {
            FitItErrorLog.Log_d(TAG, "onUpdate()  appWidgetIds = " + appWidgetIds);

            Intent intent = new Intent(context, FitItProWidgetServiceWeight.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Extras do not count in intent equality. Putting the whole intent, widget id
            // included, into its data makes each adapter intent unique, so each widget gets its
            // own factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            final RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);
            rv.setRemoteAdapter(appWidgetIds[i], R.id.weather_list, intent);

            // empty_view is displayed whenever the adapter has no items.
            rv.setEmptyView(R.id.weather_list, R.id.empty_view);

            Intent onClickIntent = new Intent(context, FitItProWidgetProviderWeight.class);

            onClickIntent.setAction(CONFIGURE_ACTION);
            onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Unique data keeps a separate PendingIntent per widget despite the shared request
            // code 0. FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
            onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0,
                    onClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Items are clickable only if the factory gives them a fill-in intent. Clicks come
            // back here as CONFIGURE_ACTION.
            rv.setPendingIntentTemplate(R.id.weather_list, onClickPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
