/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.client;

/** A user by Fitbit id; "-" is the user the access token belongs to. */
public class LocalUserDetail {
    private final String userId;

    public LocalUserDetail(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
