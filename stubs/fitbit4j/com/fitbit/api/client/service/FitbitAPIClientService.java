/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.client.service;

import com.fitbit.api.client.FitbitAPIEntityCache;
import com.fitbit.api.client.FitbitApiClientAgent;
import com.fitbit.api.client.FitbitApiCredentialsCache;
import com.fitbit.api.client.FitbitApiSubscriptionStorage;
import com.fitbit.api.client.LocalUserDetail;
import com.fitbit.api.model.APIResourceCredentials;

/** Holds a client together with the stores it works with. */
public class FitbitAPIClientService<C extends FitbitApiClientAgent> {
    private final C client;
    private final FitbitApiCredentialsCache credentialsCache;

    public FitbitAPIClientService(C client, String consumerKey, String consumerSecret,
            FitbitApiCredentialsCache credentialsCache, FitbitAPIEntityCache entityCache,
            FitbitApiSubscriptionStorage subscriptionStore) {
        this.client = client;
        this.credentialsCache = credentialsCache;
    }

    public void saveResourceCredentials(LocalUserDetail user, APIResourceCredentials credentials) {
        credentialsCache.saveResourceCredentials(user, credentials);
    }

    public C getClient() {
        return client;
    }
}
