package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the sleep portion of this widget.
 */
public class FitItProWidgetServiceSleep extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The factory gets the application context and the intent passed to setRemoteAdapter by
        // the widget.
        return new StackRemoteSleepViewsFactory(this.getApplicationContext(), intent);
    }
}
