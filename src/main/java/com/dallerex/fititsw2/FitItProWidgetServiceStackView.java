package com.dallerex.fititsw2;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Service that is required by the RemoteView to populate the list
 * in the widget
 */
public class FitItProWidgetServiceStackView extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // Builds the list factory with the application context and the widget's adapter intent.
        return new FitItRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
