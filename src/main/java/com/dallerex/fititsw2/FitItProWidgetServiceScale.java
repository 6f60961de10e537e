package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the scale section.
 */
public class FitItProWidgetServiceScale extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // Uses the application context, which outlives this service, together with the widget's
        // adapter intent.
        return new StackRemoteScaleViewsFactory(this.getApplicationContext(), intent);
    }
}
