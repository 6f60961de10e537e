/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.client;

public class FitbitApiEntityCacheMapImpl implements FitbitAPIEntityCache {
}
