package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget.  This is for the calories section of this widget.
 */
public class FitItProWidgetServiceCalories extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // The factory gets the application context, which outlives the service, and the intent the
        // widget supplied.
        return new StackRemoteCaloriesViewsFactory(this.getApplicationContext(), intent);
    }
}
