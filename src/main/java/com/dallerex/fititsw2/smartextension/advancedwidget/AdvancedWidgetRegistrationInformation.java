package com.dallerex.fititsw2.smartextension.advancedwidget;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

// BARE: filled by issue 6
public class AdvancedWidgetRegistrationInformation extends RegistrationInformation {
    AdvancedWidgetRegistrationInformation(Context context) { }
}
