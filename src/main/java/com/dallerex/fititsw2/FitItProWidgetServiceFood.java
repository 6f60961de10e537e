package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the food section of this widget.
 */
public class FitItProWidgetServiceFood extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The factory is built with the application context and the adapter intent the widget
        // supplied.
        return new StackRemoteFoodViewsFactory(this.getApplicationContext(), intent);
    }
}
