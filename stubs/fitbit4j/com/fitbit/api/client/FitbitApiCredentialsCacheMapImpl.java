/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.client;

import com.fitbit.api.model.APIResourceCredentials;

import java.util.HashMap;
import java.util.Map;

public class FitbitApiCredentialsCacheMapImpl implements FitbitApiCredentialsCache {
    private final Map<String, APIResourceCredentials> credentials = new HashMap<String, APIResourceCredentials>();

    @Override
    public void saveResourceCredentials(LocalUserDetail user, APIResourceCredentials resourceCredentials) {
        credentials.put(user.getUserId(), resourceCredentials);
    }

    @Override
    public APIResourceCredentials getResourceCredentials(LocalUserDetail user) {
        return credentials.get(user.getUserId());
    }
}
