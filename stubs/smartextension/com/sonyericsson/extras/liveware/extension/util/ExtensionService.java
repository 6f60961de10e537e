/*
 * Stand-in for Sony's SmartExtension library, which no registry serves: own code, written from
 * this app's calls. See README.md, "Stand-ins".
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the extension's widgets for the host. The host's intents (BaseWidget.ACTION_START_REFRESH,
 * ACTION_STOP_REFRESH) name a registered widget by BaseWidget.EXTRA_WIDGET_CLASS and their host by
 * EXTRA_HOST_APP_PACKAGE_NAME.
 */
public abstract class ExtensionService extends Service {
    private static final String TAG = "ExtensionService";
    public static final String EXTRA_HOST_APP_PACKAGE_NAME = "host_app_package_name";

    private final Map<String, ControlExtension> mControlExtensions = new HashMap<>();
    // The refreshing widgets by class name.
    private final Map<String, BaseWidget> mWidgets = new HashMap<>();

    protected abstract RegistrationInformation getRegistrationInformation();

    protected abstract boolean keepRunningWhenConnected();

    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String host = intent.getStringExtra(EXTRA_HOST_APP_PACKAGE_NAME);
        if (!mControlExtensions.containsKey(host)) {
            mControlExtensions.put(host, createControlExtension(host));
        }
        String widgetClass = intent.getStringExtra(BaseWidget.EXTRA_WIDGET_CLASS);
        if (BaseWidget.ACTION_START_REFRESH.equals(intent.getAction()) && !mWidgets.containsKey(widgetClass)) {
            BaseWidget widget = createWidget(widgetClass);
            if (widget != null) {
                mWidgets.put(widgetClass, widget);
                widget.onCreate();
                widget.onStartRefresh();
            }
        } else if (BaseWidget.ACTION_STOP_REFRESH.equals(intent.getAction()) && mWidgets.containsKey(widgetClass)) {
            mWidgets.remove(widgetClass).onStopRefresh();
        }
        if (mWidgets.isEmpty() && !keepRunningWhenConnected()) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private BaseWidget createWidget(String widgetClass) {
        for (RegistrationInformation.WidgetRegistration registration : getRegistrationInformation().getWidgetRegistrations()) {
            if (registration.widgetClass.getName().equals(widgetClass)) {
                try {
                    return registration.widgetClass.getConstructor(BaseWidget.WidgetBundle.class)
                            .newInstance(new BaseWidget.WidgetBundle(this));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Log.w(TAG, "No registered widget " + widgetClass);
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
