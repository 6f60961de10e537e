package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the distance section of this widget.
 */
public class FitItProWidgetServiceDistance extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The application context passed here outlives this service, and the intent carries the
        // widget's adapter data.
        return new StackRemoteDistanceViewsFactory(this.getApplicationContext(), intent);
    }
}
