package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the activity section.
 */
public class FitItProWidgetServiceActivity extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The factory receives the application context, which outlives this service, plus the
        // adapter intent.
        return new StackRemoteActivityViewsFactory(this.getApplicationContext(), intent);
    }
}
