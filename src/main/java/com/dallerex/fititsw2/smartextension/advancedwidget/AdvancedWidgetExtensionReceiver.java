package com.dallerex.fititsw2.smartextension.advancedwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * This class receives broadcast intents and forwards them to the
 * extension service.
 */
public class AdvancedWidgetExtensionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(AdvancedWidgetExtensionService.LOG_TAG, "onReceive: " + intent.getAction());
        // Setting the class makes the intent explicit, so it reaches the service with its original
        // action and extras.
        intent.setClass(context, AdvancedWidgetExtensionService.class);
        context.startService(intent);
    }

}
