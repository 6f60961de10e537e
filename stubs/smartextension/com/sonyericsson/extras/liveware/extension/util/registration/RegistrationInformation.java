/*
 * Stand-in for Sony's SmartExtension library, which no registry serves: own code, written from
 * this app's calls. See README.md, "Stand-ins".
 */
package com.sonyericsson.extras.liveware.extension.util.registration;

import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import java.util.List;

/** The widgets an extension offers the host. */
public abstract class RegistrationInformation {

    /** One registered widget: its class and what the host lists it with. */
    public static class WidgetRegistration {
        public final Class<? extends BaseWidget> widgetClass;
        public final int name;
        public final int previewUri;
        public final int width;
        public final int height;

        public WidgetRegistration(Class<? extends BaseWidget> widgetClass, int name, int previewUri, int width, int height) {
            this.widgetClass = widgetClass;
            this.name = name;
            this.previewUri = previewUri;
            this.width = width;
            this.height = height;
        }
    }

    public abstract List<WidgetRegistration> getWidgetRegistrations();
}
