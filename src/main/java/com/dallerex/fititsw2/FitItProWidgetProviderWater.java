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
public class FitItProWidgetProviderWater extends AppWidgetProvider
{
    private static final String TAG = "FitItProWidgetProviderWater";
    public static final String REFRESH_ACTION = "com.dallerex.fititsw2.water.REFRESH";
    public static final String FORCE_REFRESH_ACTION = "com.dallerex.fititsw2.water.FORCE_REFRESH_ACTION";
    public static final String CONFIGURE_ACTION = "com.dallerex.fititsw2.water.CLICK";
    private static HandlerThread sWorkerThread;
    private static Handler sWorkerQueue;
    private static FitItProDataProviderObserverWater sDataObserver = null;

    /**
     * The system creates a new provider instance for each broadcast it delivers, so this runs on
     * every broadcast. Only the first run starts the static thread and handler that work is
     * posted to.
     */
    public FitItProWidgetProviderWater()
    {
        // Start the worker thread
        if (sWorkerThread == null)
        {
            sWorkerThread = new HandlerThread("FitItProWidgetProviderWater-worker");
            sWorkerThread.start();
            sWorkerQueue = new Handler(sWorkerThread.getLooper());
        }
    }

    /**
     * called when the widget is disabled (Removed from the desk top for example)
     * 
     * We need to update the preference to let the data collectors know that we no longer need
     * to fetch water data.
     */
    @SuppressLint("NewApi")
    @Override
    public void onDisabled(Context context)
    {
        // Runs when the last instance of this widget is removed. Until then, the remaining
        // instances keep the water data and the alarm active.
        super.onDisabled(context);

        FitItErrorLog.Log_d(TAG, "onDisabled");
        FitItProPreference pref = new FitItProPreference(context);
        pref.WaterShown(context, false);

        SyncAlarm saWater = new SyncAlarm(context);
        Bundle bSA = new Bundle();
        // This bundle value must match the one passed to startSyncAlarm in onEnabled, so the same
        // alarm is cancelled.
        bSA.putInt("SyncAlarmBundle", 107);
        saWater.cancelSyncAlarm(bSA);
        // Unregistered on the worker, after any refresh still running there, which registers
        // the observer again when it ends.
        final FitItProDataProviderObserverWater observer = sDataObserver;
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
     * water data.
     */
    @SuppressLint("NewApi")
    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        FitItErrorLog.Log_d(TAG, "onEnabled");

        FitItProPreference pref = new FitItProPreference(context);
        pref.WaterShown(context, true);

        // This uses the same bundle value as onDisabled, and the two must stay in step.
        SyncAlarm saWater = new SyncAlarm(context);
        Bundle bSA = new Bundle();
        bSA.putInt("SyncAlarmBundle", 107);
        saWater.startSyncAlarm(bSA);

        ContentResolver r = context.getContentResolver();
        // Register for external updates to the data to trigger an update of the widget.  The
        // observer posts its work on sWorkerQueue.  It needs a context, so it is created here
        // instead of in the constructor.
        if (sDataObserver == null)
        {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context,
                    FitItProWidgetProviderWater.class);
            sDataObserver = new FitItProDataProviderObserverWater(mgr, cn, sWorkerQueue);
            // Passing true also reports changes to descendant URIs, such as CONTENT_URI with an id
            // appended, which the refresh below updates.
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
            // onEnabled runs only for the first instance, and statics are lost when the process
            // restarts. So any broadcast re-creates and registers the observer when it is missing.
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context,
                    FitItProWidgetProviderWater.class);
            sDataObserver = new FitItProDataProviderObserverWater(mgr, cn, sWorkerQueue);

            context.getContentResolver().registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);

        }

        // Custom actions are matched here. The super.onReceive call at the end still routes the
        // standard widget broadcasts to onUpdate, onEnabled and onDisabled.
        if (intent.getAction().equals(REFRESH_ACTION))
        {
            FitItErrorLog.Log_d(TAG, "REFRESH_ACTION view ");
            // BroadcastReceivers have a limited amount of time to do work, so the update of the
            // data runs on another thread.
            final Context ctx = context;
            // Runnables given to post() carry what 0, so this drops queued jobs that have not
            // started yet. A burst of refreshes then runs once.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable()
            {
                @Override
                public void run()
                {

                    ContentResolver r = ctx.getContentResolver();

                    FitItErrorLog.Log_d(TAG,
                            "r = " + (r == null ? "null" : r.toString()) + " sDataObserver = " + (sDataObserver == null ? "null" : sDataObserver.toString()));

                    // The observer is off while the update runs, so a change notification caused
                    // by this update does not start another widget refresh. It is registered again
                    // right after.
                    r.unregisterContentObserver(sDataObserver);
                    // Ask the content provider to fetch the water data
                    Uri uriWater = ContentUris.withAppendedId(
                            FitItProDataContentProvider.CONTENT_URI,
                            600L);
                    // The id is appended as a path segment, for example CONTENT_URI/600.
                    r.update(uriWater, null, null, null);
                    r.registerContentObserver(FitItProDataContentProvider.CONTENT_URI, true, sDataObserver);
                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx,
                            FitItProWidgetProviderWater.class);
                    // Makes the list adapter of every instance of this widget reload its data
                    // after the update has finished.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);
                }
            });
        }
        else if (intent.getAction().equals(CONFIGURE_ACTION))
        {
            // Tries three activity names of the external app in turn and starts the first that
            // resolves. When none resolves, the preferences screen opens instead.
            final PackageManager packageManager = context.getPackageManager();

            Intent intentFitBit = new Intent();

            intentFitBit.setComponent(new ComponentName(
                    "com.fitbit.FitbitMobile",
                    "com.fitbit.profile.ui.StartupScreen"));
            // A broadcast receiver has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from here.
            intentFitBit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            List<ResolveInfo> list = packageManager.queryIntentActivities(
                    intentFitBit, 0);
            // An empty list means the component does not resolve on this device, and starting it
            // would throw.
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
                        // CLEAR_TASK drops any existing task of the preferences activity, so it
                        // opens fresh.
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
            // Collapses queued work the same way as REFRESH_ACTION.
            sWorkerQueue.removeMessages(0);
            sWorkerQueue.post(new Runnable()
            {
                @Override
                public void run()
                {

                    final AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
                    final ComponentName cn = new ComponentName(ctx,
                            FitItProWidgetProviderWater.class);
                    // Only reloads the lists from data already stored. No fetch is requested here.
                    mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.weather_list);

                }
            });
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        FitItErrorLog.Log_d(TAG,
                "onUpdate()  appWidgetIds = " + appWidgetIds
                        + " appWidgetIds.length = " + appWidgetIds.length);
        // Each instance gets its own RemoteViews, adapter intent and click template.
        for (int i = 0; i < appWidgetIds.length; ++i)
        {

            Intent intent = new Intent(context, FitItProWidgetServiceWater.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Intent equality ignores extras. Encoding the whole intent, widget id included, into
            // its data makes each widget's adapter intent distinct, so each widget gets its own
            // factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            final RemoteViews rv = new RemoteViews(context.getPackageName(),
                    R.layout.widget_layout);
            rv.setRemoteAdapter(appWidgetIds[i], R.id.weather_list, intent);

            // empty_view is shown while the adapter reports no items.
            rv.setEmptyView(R.id.weather_list, R.id.empty_view);

            Intent onClickIntent = new Intent(context, FitItProWidgetProviderWater.class);

            onClickIntent.setAction(CONFIGURE_ACTION);
            onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Distinct data keeps each widget's PendingIntent separate even though all use request
            // code 0. FLAG_UPDATE_CURRENT then refreshes the extras of an existing one.
            onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));
            final PendingIntent onClickPendingIntent = PendingIntent.getBroadcast(context, 0,
                    onClickIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // List items become clickable only if the factory sets a fill-in intent on them.
            // Clicks arrive back here as CONFIGURE_ACTION.
            rv.setPendingIntentTemplate(R.id.weather_list, onClickPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
