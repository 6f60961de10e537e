package com.dallerex.fititsw2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;

/** Reloads the water widgets' list when the Fitbit data change. */
class FitItProDataProviderObserverWater extends FitItProDataProviderObserver {
    FitItProDataProviderObserverWater(AppWidgetManager mgr, ComponentName cn, Handler h) {
        super(mgr, cn, h, R.id.weather_list);
    }
}
