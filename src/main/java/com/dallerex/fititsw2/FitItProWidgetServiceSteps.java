package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the steps portion of this widget.
 */
public class FitItProWidgetServiceSteps extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // Passes the factory the application context and the adapter intent from the widget.
        return new StackRemoteStepsViewsFactory(this.getApplicationContext(), intent);
    }
}
