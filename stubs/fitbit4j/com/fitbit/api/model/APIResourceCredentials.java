/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.model;

/** A user's OAuth access token and secret. Sign-in is not rebuilt: they are passed along as given. */
public class APIResourceCredentials {
    private final String localUserId;
    private String accessToken;
    private String accessTokenSecret;

    public APIResourceCredentials(String localUserId, String accessToken, String accessTokenSecret) {
        this.localUserId = localUserId;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getLocalUserId() {
        return localUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }
}
