/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.common.model.devices;

import org.json.JSONObject;

/** A paired device: its type is "TRACKER" or "SCALE". */
public class Device {
    private final String type;
    private final String deviceVersion;
    private final String battery;
    private final String lastSyncTime;

    public Device(JSONObject json) {
        type = json.optString("type");
        deviceVersion = json.optString("deviceVersion");
        battery = json.optString("battery");
        lastSyncTime = json.optString("lastSyncTime");
    }

    public String getType() {
        return type;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getBattery() {
        return battery;
    }

    public String getLastSyncTime() {
        return lastSyncTime;
    }
}
