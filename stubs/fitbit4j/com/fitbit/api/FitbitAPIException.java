/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api;

/** A failed Fitbit API call; the HTTP status is 0 when no answer came. */
public class FitbitAPIException extends Exception {
    private final int status;

    public FitbitAPIException(String message, int status) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
