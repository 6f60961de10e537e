/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.common.model.activities;

import org.json.JSONObject;

/** A day's activity figures, or the daily goals for them: distance in km. */
public class Activities {
    private final int steps;
    private final int floors;
    private final double distance;
    private final int caloriesOut;
    private final int activeMinutes;

    public Activities(JSONObject json) {
        steps = json.optInt("steps");
        floors = json.optInt("floors");
        distance = json.optDouble("distance", 0);
        caloriesOut = json.optInt("caloriesOut");
        activeMinutes = json.optInt("activeMinutes");
    }

    public int getSteps() {
        return steps;
    }

    public int getFloors() {
        return floors;
    }

    public double getDistance() {
        return distance;
    }

    public int getCaloriesOut() {
        return caloriesOut;
    }

    public int getActiveMinutes() {
        return activeMinutes;
    }
}
