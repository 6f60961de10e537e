/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.common.model.body;

import org.json.JSONObject;

/** Body measurements: weight in kg, fat in percent. */
public class Body {
    private final double weight;
    private final double fat;

    public Body(JSONObject json) {
        weight = json.optDouble("weight", 0);
        fat = json.optDouble("fat", 0);
    }

    public double getWeight() {
        return weight;
    }

    public double getFat() {
        return fat;
    }
}
