/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.common.model.user;

import org.json.JSONObject;

public class UserInfo {
    private final String fullName;
    private final String timezone;

    public UserInfo(JSONObject json) {
        fullName = json.optString("fullName");
        timezone = json.optString("timezone");
    }

    public String getFullName() {
        return fullName;
    }

    public String getTimezone() {
        return timezone;
    }
}
