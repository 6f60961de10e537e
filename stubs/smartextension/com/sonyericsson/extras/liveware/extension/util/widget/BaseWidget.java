/*
 * Stand-in for Sony's SmartExtension library and the SmartWatch 2 host, which no registry serves
 * and which are not rebuilt: own code, written from this app's calls. See README.md, "Stand-ins".
 */
package com.sonyericsson.extras.liveware.extension.util.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A watch widget. Its layouts go to the host as ACTION_SHOW_LAYOUT broadcasts: EXTRA_WIDGET_CLASS
 * names the widget, EXTRA_LAYOUT_ID is the layout resource and EXTRA_LAYOUT_DATA the data bundles
 * for its views (none when the layout is shown as it is).
 */
public abstract class BaseWidget {
    /** The host asks the extension to start or stop a widget's refresh, named by EXTRA_WIDGET_CLASS. */
    public static final String ACTION_START_REFRESH = "com.sonyericsson.extras.liveware.extension.util.widget.START_REFRESH";
    public static final String ACTION_STOP_REFRESH = "com.sonyericsson.extras.liveware.extension.util.widget.STOP_REFRESH";
    public static final String ACTION_SHOW_LAYOUT = "com.sonyericsson.extras.liveware.extension.util.widget.SHOW_LAYOUT";
    public static final String EXTRA_WIDGET_CLASS = "widget_class";
    public static final String EXTRA_LAYOUT_ID = "layout_id";
    public static final String EXTRA_LAYOUT_DATA = "layout_data";

    /** What a widget is created with. */
    public static class WidgetBundle {
        private final Context mContext;

        public WidgetBundle(Context context) {
            mContext = context;
        }
    }

    protected Context mContext;

    public BaseWidget(WidgetBundle bundle) {
        mContext = bundle.mContext;
    }

    public void onCreate() { }

    public void onStartRefresh() { }

    public void onStopRefresh() { }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getPreviewUri();

    public abstract int getName();

    protected void showLayout(int layoutId) {
        showLayout(layoutId, new Bundle[0]);
    }

    protected void showLayout(int layoutId, Bundle[] layoutData) {
        mContext.sendBroadcast(new Intent(ACTION_SHOW_LAYOUT)
                .putExtra(EXTRA_WIDGET_CLASS, getClass().getName())
                .putExtra(EXTRA_LAYOUT_ID, layoutId)
                .putExtra(EXTRA_LAYOUT_DATA, layoutData));
    }
}
