package com.dallerex.fititsw2.smartextension.advancedwidget;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * The control extension for one host application. This extension shows only widgets, so the
 * control adds nothing to ControlExtension.
 */
public class AdvancedWidgetControl extends ControlExtension {

    AdvancedWidgetControl(Context context, String hostAppPackageName) {
        super(context, hostAppPackageName);
    }

}
