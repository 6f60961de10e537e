package com.dallerex.fititsw2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches FitItProDataContentProvider and, when its data change, reloads the list of every
 * widget of one provider on the given handler.
 */
public class FitItProDataProviderObserver extends ContentObserver {
    private final AppWidgetManager mAppWidgetManager;
    private final ComponentName mComponentName;
    private final Handler mHandler;
    private final int mViewId;

    public FitItProDataProviderObserver(AppWidgetManager mgr, ComponentName cn, Handler h, int viewId) {
        super(h);
        mAppWidgetManager = mgr;
        mComponentName = cn;
        mHandler = h;
        mViewId = viewId;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Posted with what 0, like the providers' own refreshes, so a newer refresh replaces it.
        mHandler.removeMessages(0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAppWidgetManager.notifyAppWidgetViewDataChanged(
                        mAppWidgetManager.getAppWidgetIds(mComponentName), mViewId);
            }
        });
    }
}
