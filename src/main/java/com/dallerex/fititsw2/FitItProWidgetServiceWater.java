package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the water section.
 */
public class FitItProWidgetServiceWater extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The intent carries the widget id that FitItProWidgetProviderWater put into it in
        // onUpdate.
        return new StackRemoteWaterViewsFactory(this.getApplicationContext(), intent);
    }
}
