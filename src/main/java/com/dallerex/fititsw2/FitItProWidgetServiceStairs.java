package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the stairs section.
 */
public class FitItProWidgetServiceStairs extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The application context outlives this service, and the intent is the widget's adapter
        // intent.
        return new StackRemoteStairsViewsFactory(this.getApplicationContext(), intent);
    }
}
