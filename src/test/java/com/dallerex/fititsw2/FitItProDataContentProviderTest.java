/*
 * Tests FitItProDataContentProvider through the app's ContentResolver. Each test writes JSON files
 * into a temporary folder that the fitbit.api.url property points at, then calls update on
 * CONTENT_URI plus an id. The id picks which resources are fetched. The test then reads the stored
 * label/value rows back with query and the watch texts from default SharedPreferences. One test
 * points the property at a local HttpServer instead, to check the rate-limit flag on a 429 answer.
 */
package com.dallerex.fititsw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric builds a fresh Application for each test, so preferences set by one test do not
 * reach the next.
 */
@RunWith(RobolectricTestRunner.class)
public class FitItProDataContentProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    /**
     * Reads and writes the settings the provider consults: the SW2 sync switch, the units and the
     * rate-limit flag.
     */
    private final FitItProPreference pref = new FitItProPreference(context);
    /**
     * The property's value from before the test, so that restore can put it back.
     */
    private String savedUrl;
    /**
     * The temporary folder whose URI becomes the API base; write places the resource files beneath
     * it.
     */
    private File data;

    @Before
    public void pointTheStandInAtATestFolder() throws IOException {
        savedUrl = System.getProperty("fitbit.api.url");
        data = Files.createTempDirectory("fitbit").toFile();
        // With a file: URI as the base, the provider's requests resolve to the files that write
        // creates.
        System.setProperty("fitbit.api.url", data.toURI().toString());
    }

    @After
    public void restore() {
        System.setProperty("fitbit.api.url", savedUrl);
    }

    private void write(String resource, String json) throws IOException {
        // For example, write("sleep/date/today", …) creates <data>/1/user/-/sleep/date/today.json,
        // the path the provider's request appends to the base.
        File file = new File(data, "1/user/-/" + resource + ".json");
        // The fresh temporary folder has none of the nested folders, so they are created here.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static Uri uri(long id) {
        // Builds CONTENT_URI/<id>. In these tests, 200 fetches the activity summary and sleep, 500
        // the food log, 600 water, 700 body and 100 the devices.
        return ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, id);
    }

    private Map<String, String> stored(long id) {
        Map<String, String> figures = new HashMap<String, String>();
        // Each row holds the label in column 0 and the value in column 1. A duplicate label keeps
        // its last value, and an id that was never updated gives an empty map.
        Cursor cursor = resolver.query(uri(id), null, null, null, null);
        while (cursor.moveToNext()) {
            figures.put(cursor.getString(0), cursor.getString(1));
        }
        cursor.close();
        return figures;
    }

    private String watchText(String key) {
        // Gives null when the update never wrote that key.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    @Test
    public void updateOfTheActivitySummaryStoresWhatQueryReturnsAndTheWatchTexts() throws IOException {
        write("activities/date/today", "{\"summary\": {\"steps\": 5123, \"floors\": 4, \"distance\": 3.5,"
                + " \"caloriesOut\": 1980, \"activeMinutes\": 21}}");
        write("sleep/date/today", "{\"summary\": {\"totalMinutesAsleep\": 405, \"totalTimeInBed\": 430}}");

        // The 7 rows are the five activity figures (steps, floors, distance, caloriesOut,
        // activeMinutes) plus the two sleep figures.
        assertEquals(7, resolver.update(uri(200), null, null, null));
        // The first notification goes out on the updated item's own URI, so observers of that id
        // see the change.
        assertEquals(uri(200), shadowOf(resolver).getNotifiedUris().get(0).uri);

        Map<String, String> figures = stored(200);
        assertEquals("5123", figures.get("steps"));
        assertEquals("405", figures.get("minutesAsleep"));
        assertEquals("5123 steps", watchText("sw2Steps"));
        // 405 minutes is 6 × 60 + 45, which gives "6h 45m".
        assertEquals("6h 45m", watchText("sw2Sleep"));
        // Rows are kept per id, so id 300, which was never updated, stays empty.
        assertTrue(stored(300).isEmpty());
    }

    @Test
    public void watchTextsAreLeftAloneWhileSw2SyncIsOff() throws IOException {
        // With SW2 sync off, the update still stores the figure but writes no watch text.
        pref.syncSW2(context, false);
        write("foods/log/date/today", "{\"summary\": {\"calories\": 1650}}");

        assertEquals(1, resolver.update(uri(500), null, null, null));

        assertEquals("1650", stored(500).get("calories"));
        assertEquals(null, watchText("sw2CaloriesIn"));
    }

    @Test
    public void weightAndWaterTextsFollowTheUnitSettings() throws IOException {
        write("body/date/today", "{\"body\": {\"weight\": 80.0, \"fat\": 20.5}}");
        write("foods/log/water/date/today", "{\"summary\": {\"water\": 1000}}");

        // Body is 700 and water is 600. The texts are written only by an update, so the updates
        // are repeated after the unit switches change.
        resolver.update(uri(700), null, null, null);
        resolver.update(uri(600), null, null, null);
        assertEquals("80.0 kg", watchText("sw2Weight"));
        assertEquals("1000 ml", watchText("sw2Water"));

        pref.weightInKg(context, false);
        pref.volumeInOz(context, true);
        resolver.update(uri(700), null, null, null);
        resolver.update(uri(600), null, null, null);
        // 80.0 kg × 2.2046 ≈ 176.37, shown as 176.4 lb. 1000 ml ÷ 29.57 ≈ 33.8 oz.
        assertEquals("176.4 lb", watchText("sw2Weight"));
        assertEquals("33.8 oz", watchText("sw2Water"));
    }

    @Test
    public void theDevicesAreStoredAsTrackerAndScale() throws IOException {
        // One array holds both devices. The expected rows show that TRACKER goes to the tracker*
        // labels and SCALE to the scale* labels.
        write("devices", "{\"devices\": [{\"type\": \"TRACKER\", \"deviceVersion\": \"Charge\", \"battery\": \"Low\","
                + " \"lastSyncTime\": \"2026-12-16T07:00:00\"}, {\"type\": \"SCALE\", \"deviceVersion\": \"Aria\","
                + " \"battery\": \"High\", \"lastSyncTime\": \"2026-12-15T07:00:00\"}]}");

        resolver.update(uri(100), null, null, null);

        Map<String, String> figures = stored(100);
        assertEquals("Charge", figures.get("trackerModel"));
        assertEquals("2026-12-15T07:00:00", figures.get("scaleLastSync"));
        // A watch text joins the model and the battery level as "model: battery".
        assertEquals("Charge: Low", watchText("sw2Device"));
        assertEquals("Aria: High", watchText("sw2Scale"));
    }

    @Test
    public void aRateLimitAnswerSetsTheFlagAndKeepsTheOldFiguresUntilAGoodAnswer() throws IOException {
        write("foods/log/goal", "{\"goals\": {\"calories\": 2100}}");
        // This first update reads the file and stores 2100 as the figure that a failing answer
        // must keep.
        resolver.update(uri(400), null, null, null);

        // A one-element array lets the handler lambda read a status that the test changes later.
        final int[] status = {429};
        // Port 0 takes any free port, read back through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Both statuses send the same body, so only the status decides whether 1800 is taken.
            byte[] body = "{\"goals\": {\"calories\": 1800}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("fitbit.api.url", "http://127.0.0.1:" + server.getAddress().getPort());

            // A 429 answer stores nothing, returns 0 and sets the flag.
            assertEquals(0, resolver.update(uri(400), null, null, null));
            assertTrue(pref.FitBitRateLimitReached(context));
            assertEquals("2100", stored(400).get("calories"));

            status[0] = 200;
            // The same request with status 200 clears the flag and replaces 2100 with 1800.
            assertEquals(1, resolver.update(uri(400), null, null, null));
            assertFalse(pref.FitBitRateLimitReached(context));
            assertEquals("1800", stored(400).get("calories"));
        } finally {
            // Runs even when an assertion fails, so the port is freed; 0 means no delay.
            server.stop(0);
        }
    }

    @Test
    public void theSettingsScreenShowsTheFetchedNameAndTimeZone() throws IOException {
        write("profile", "{\"user\": {\"fullName\": \"Kim Berg\", \"timezone\": \"America/Denver\"}}");
        // AsyncTask work runs on the calling thread, so the profile fetch started during setup is
        // done before the looper runs its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);
        // Runs what was posted to the main looper, which fills the two text views.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Kim Berg", ((TextView) activity.findViewById(R.id.name_text)).getText().toString());
        assertEquals("America/Denver", ((TextView) activity.findViewById(R.id.timezone_text)).getText().toString());
        // The fetched name is also kept in the preferences.
        assertEquals("Kim Berg", pref.fullName(context));
    }

    @Test
    public void aMissingResourceKeepsTheFlagAndTellsTheDebugText() {
        // The flag is set first; an answer that is not a rate limit must leave it set.
        pref.FitBitRateLimitReached(context, true);

        // Id 300 asks for activities/goals/daily.json, which the empty folder lacks, so nothing is
        // stored.
        assertEquals(0, resolver.update(uri(300), null, null, null));

        assertTrue(pref.FitBitRateLimitReached(context));
        assertTrue(pref.showDebug(context).contains("activities/goals/daily.json"));
        assertTrue(stored(300).isEmpty());
    }
}
