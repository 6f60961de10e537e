/*
 * Builds the list of watch widgets the SmartExtension framework registers. It creates one instance
 * of each widget class and copies its class, name, preview URI, width and height into a
 * WidgetRegistration.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import android.content.Context;

import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the eleven watch widgets, each with the name, preview and size it gives itself.
 */
public class AdvancedWidgetRegistrationInformation extends RegistrationInformation {

    private final Context mContext;

    AdvancedWidgetRegistrationInformation(Context context) {
        mContext = context;
    }

    @Override
    public List<WidgetRegistration> getWidgetRegistrations() {
        // One WidgetBundle is shared by all eleven instances, which exist only to answer the
        // metadata queries below.
        BaseWidget.WidgetBundle bundle = new BaseWidget.WidgetBundle(mContext);
        // The array order becomes the registration order.
        BaseWidget[] widgets = {
                new FitItTextWidgetSteps(bundle), new FitItTextWidgetStairs(bundle),
                new FitItTextWidgetDistance(bundle), new FitItTextWidgetCalories(bundle),
                new FitItTextWidgetActivity(bundle), new FitItTextWidgetSleep(bundle),
                new FitItTextWidgetFood(bundle), new FitItTextWidgetWater(bundle),
                new FitItTextWidgetWeight(bundle), new FitItTextWidgetDevice(bundle),
                new FitItTextWidgetScale(bundle)};
        // A new list is built on each call.
        List<WidgetRegistration> registrations = new ArrayList<>();
        for (BaseWidget widget : widgets) {
            registrations.add(new WidgetRegistration(widget.getClass(), widget.getName(),
                    widget.getPreviewUri(), widget.getWidth(), widget.getHeight()));
        }
        return registrations;
    }

}
