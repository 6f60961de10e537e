/*
 * Stand-in for Sony's SmartExtension library, which no registry serves: own code, written from
 * this app's calls. See README.md, "Stand-ins".
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;

/** What an extension keeps for one host application; ExtensionService makes one per host. */
public abstract class ControlExtension {
    protected final Context mContext;
    protected final String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }
}
