package com.dallerex.fititsw2.smartextension.advancedwidget;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

// BARE: filled by issue 6
public class AdvancedWidgetControl extends ControlExtension {
    AdvancedWidgetControl(Context context, String hostAppPackageName) { }
}
