package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the device section.
 */
public class FitItProWidgetServiceDevice extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // Hands the factory the long-lived application context and the adapter intent from the
        // widget.
        return new StackRemoteDeviceViewsFactory(this.getApplicationContext(), intent);
    }
}
