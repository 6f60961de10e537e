/*
 * Stand-in for the Fitbit Java client (fitbit4j), which no registry serves: own code, written
 * from this app's calls. See README.md, "Stand-ins".
 */
package com.fitbit.api.client;

import com.fitbit.api.FitbitAPIException;
import com.fitbit.api.common.model.activities.Activities;
import com.fitbit.api.common.model.body.Body;
import com.fitbit.api.common.model.devices.Device;
import com.fitbit.api.common.model.sleep.SleepSummary;
import com.fitbit.api.common.model.user.UserInfo;
import com.fitbit.api.model.APIResourceCredentials;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a user's resources as JSON from BASE/1/user/USER/RESOURCE.json, where BASE is the system
 * property fitbit.api.url, or https:// and the API host it is made with. A file: URL of a folder
 * of JSON files, or a local HTTP server, can stand in for the Fitbit server. Dates are
 * yyyy-MM-dd or "today".
 */
public class FitbitApiClientAgent {
    private final String apiBaseUrl;
    private final FitbitApiCredentialsCache credentialsCache;

    /**
     * webBaseUrl is ignored in this stub; fitbit4j keeps it for its sign-in pages.
     */
    public FitbitApiClientAgent(String apiBaseUrl, String webBaseUrl, FitbitApiCredentialsCache credentialsCache) {
        this.apiBaseUrl = apiBaseUrl;
        this.credentialsCache = credentialsCache;
    }

    public UserInfo getUserInfo(LocalUserDetail user) throws FitbitAPIException {
        return new UserInfo(read(user, "profile").optJSONObject("user"));
    }

    public List<Device> getDevices(LocalUserDetail user) throws FitbitAPIException {
        JSONArray array = read(user, "devices").optJSONArray("devices");
        List<Device> devices = new ArrayList<Device>();
        for (int i = 0; array != null && i < array.length(); i++) {
            devices.add(new Device(array.optJSONObject(i)));
        }
        return devices;
    }

    public Activities getActivities(LocalUserDetail user, String date) throws FitbitAPIException {
        return new Activities(object(read(user, "activities/date/" + date), "summary"));
    }

    public Activities getDailyActivityGoals(LocalUserDetail user) throws FitbitAPIException {
        return new Activities(object(read(user, "activities/goals/daily"), "goals"));
    }

    public SleepSummary getSleepSummary(LocalUserDetail user, String date) throws FitbitAPIException {
        return new SleepSummary(object(read(user, "sleep/date/" + date), "summary"));
    }

    /** The daily goal of calories eaten. */
    public int getFoodGoalCalories(LocalUserDetail user) throws FitbitAPIException {
        return object(read(user, "foods/log/goal"), "goals").optInt("calories");
    }

    /** The calories of the foods logged on a day. */
    public int getFoodCalories(LocalUserDetail user, String date) throws FitbitAPIException {
        return object(read(user, "foods/log/date/" + date), "summary").optInt("calories");
    }

    /** The water logged on a day, in ml. */
    public double getWater(LocalUserDetail user, String date) throws FitbitAPIException {
        return object(read(user, "foods/log/water/date/" + date), "summary").optDouble("water", 0);
    }

    public Body getBody(LocalUserDetail user, String date) throws FitbitAPIException {
        return new Body(object(read(user, "body/date/" + date), "body"));
    }

    private static JSONObject object(JSONObject json, String name) throws FitbitAPIException {
        JSONObject value = json.optJSONObject(name);
        if (value == null) {
            throw new FitbitAPIException("no \"" + name + "\" in the answer", 0);
        }
        return value;
    }

    private JSONObject read(LocalUserDetail user, String resource) throws FitbitAPIException {
        String base = System.getProperty("fitbit.api.url", "https://" + apiBaseUrl);
        String address = base + "/1/user/" + user.getUserId() + "/" + resource + ".json";
        try {
            URLConnection connection = new URL(address).openConnection();
            if (connection instanceof HttpURLConnection) {
                APIResourceCredentials credentials = credentialsCache.getResourceCredentials(user);
                if (credentials != null) {
                    // This stub sends only the token, unsigned; fitbit4j signs each request with
                    // OAuth 1.0a, using the consumer key and secret.
                    connection.setRequestProperty("Authorization",
                            "OAuth oauth_token=\"" + credentials.getAccessToken() + "\"");
                }
                int status = ((HttpURLConnection) connection).getResponseCode();
                if (status >= 400) {
                    throw new FitbitAPIException("HTTP " + status + " for " + address, status);
                }
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new FitbitAPIException(e + " for " + address, 0);
        } catch (JSONException e) {
            throw new FitbitAPIException(e.getMessage() + " in " + address, 0);
        }
    }
}
