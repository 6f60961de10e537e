package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.registration.RegistrationInformation;

/**
 * The extension service supplies the registration information of this
 * extension and creates the control extension for a host application.
 * The class responsible for actually displaying the UI is the AdvancedWidgetControl class.
 */
public class AdvancedWidgetExtensionService extends ExtensionService {
    /**
     * The receiver logs under this tag too, so both classes' lines show up under one filter.
     */
    public static final String LOG_TAG = "SampleWidgetExtension_Layout";

    /*
     * (non-Javadoc)
     * 
     * @see com.sonyericsson.extras.liveware.extension.util.ExtensionService #
     * getRegistrationInformation()
     */
    @Override
    protected RegistrationInformation getRegistrationInformation() {
    	// A fresh registration object is built for each call, bound to this service as its
    	// context.
    	return new AdvancedWidgetRegistrationInformation(this);
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sonyericsson.extras.liveware.extension.util.ExtensionService#
	 * keepRunningWhenConnected()
	 */
    @Override
    protected boolean keepRunningWhenConnected() {
        return false;
    }

    @Override
    public ControlExtension createControlExtension(final String hostAppPackageName) {
        // Each call builds a separate control tied to the given host package name.
        return new AdvancedWidgetControl(this, hostAppPackageName);
    }

}
