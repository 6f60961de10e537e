/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.common.model.sleep;

import org.json.JSONObject;

/** The sleep that ended on a day, in minutes. */
public class SleepSummary {
    private final int totalMinutesAsleep;
    private final int totalTimeInBed;

    public SleepSummary(JSONObject json) {
        totalMinutesAsleep = json.optInt("totalMinutesAsleep");
        totalTimeInBed = json.optInt("totalTimeInBed");
    }

    public int getTotalMinutesAsleep() {
        return totalMinutesAsleep;
    }

    public int getTotalTimeInBed() {
        return totalTimeInBed;
    }
}
