package com.dallerex.fititsw2;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;

/** Reloads the stack widgets when the Fitbit data change. */
class FitItProDataContentProviderObserverStackView extends FitItProDataProviderObserver {
    FitItProDataContentProviderObserverStackView(AppWidgetManager mgr, ComponentName cn, Handler h) {
        super(mgr, cn, h, R.id.stack_view);
    }
}
