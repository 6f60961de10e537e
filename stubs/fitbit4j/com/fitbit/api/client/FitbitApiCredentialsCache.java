/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.client;

import com.fitbit.api.model.APIResourceCredentials;

/** Holds each user's access token and secret. */
public interface FitbitApiCredentialsCache {
    void saveResourceCredentials(LocalUserDetail user, APIResourceCredentials credentials);

    APIResourceCredentials getResourceCredentials(LocalUserDetail user);
}
