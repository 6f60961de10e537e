package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

// BARE: filled by issue 6
public abstract class ExtensionService extends Service {
    protected abstract RegistrationInformation getRegistrationInformation();
    protected abstract boolean keepRunningWhenConnected();
    public ControlExtension createControlExtension(String hostAppPackageName) { return null; }
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
