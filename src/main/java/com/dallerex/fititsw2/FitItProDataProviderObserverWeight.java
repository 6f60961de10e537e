package com.dallerex.fititsw2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;

/** Reloads the weight widgets' list when the Fitbit data change. */
class FitItProDataProviderObserverWeight extends FitItProDataProviderObserver {
    FitItProDataProviderObserverWeight(AppWidgetManager mgr, ComponentName cn, Handler h) {
        super(mgr, cn, h, R.id.weather_list);
    }
}
