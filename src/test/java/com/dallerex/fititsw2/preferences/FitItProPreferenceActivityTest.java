/*
 * Tests FitItProPreferenceActivity. Each test presets FitItProPreference values, builds the
 * activity with Robolectric.setupActivity, then checks its views, the broadcasts recorded on the
 * app or the alarms. Broadcasts are reduced to "class action" strings in a sorted set, so their
 * order and repeats do not matter. Alarms are read from ShadowAlarmManager's scheduled list for
 * their count and interval. One test makes the "FitItPro" tag loggable to reveal the debug text.
 */
package com.dallerex.fititsw2.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dallerex.fititsw2.FitItProWidgetProviderActivity;
import com.dallerex.fititsw2.FitItProWidgetProviderCalories;
import com.dallerex.fititsw2.FitItProWidgetProviderDevice;
import com.dallerex.fititsw2.FitItProWidgetProviderDistance;
import com.dallerex.fititsw2.FitItProWidgetProviderFood;
import com.dallerex.fititsw2.FitItProWidgetProviderScale;
import com.dallerex.fititsw2.FitItProWidgetProviderSleep;
import com.dallerex.fititsw2.FitItProWidgetProviderStackView;
import com.dallerex.fititsw2.FitItProWidgetProviderStairs;
import com.dallerex.fititsw2.FitItProWidgetProviderSteps;
import com.dallerex.fititsw2.FitItProWidgetProviderWater;
import com.dallerex.fititsw2.FitItProWidgetProviderWeight;
import com.dallerex.fititsw2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FitItProPreferenceActivityTest {

    @Test
    public void opensWithTheStoredUnitAndSyncSettingsOnItsSwitches() {
        Context context = RuntimeEnvironment.getApplication();
        FitItProPreference pref = new FitItProPreference(context);
        pref.distanceInKm(context, false);
        pref.volumeInOz(context, true);
        // These are set before the activity is built, because its switches take their state from
        // the stored settings at setup.
        pref.sync(context, false);

        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);

        assertFalse(((Switch) activity.findViewById(R.id.switch_show_in_kilometer)).isChecked());
        // Weight was not preset, so this shows the kg default.
        assertTrue(((Switch) activity.findViewById(R.id.switch_show_weight_in_kg)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_show_volume_in_oz)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switch_update_freq)).isChecked());
        // The frequency spinner is disabled while sync is off.
        assertFalse(activity.findViewById(R.id.spinner_sync_freq).isEnabled());
        assertTrue(((Switch) activity.findViewById(R.id.switch_sync_sw2)).isChecked());
    }

    /**
     * Declared after the first test but, like every field, set when the test instance is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final FitItProPreference pref = new FitItProPreference(app);

    /** Each broadcast sent so far as "provider class action". */
    private Set<String> broadcasts() {
        // A TreeSet sorts the entries and holds each once, however often it was sent.
        Set<String> all = new TreeSet<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            all.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        return all;
    }

    @Test
    public void theKmSwitchFlipsTheUnitAndRedrawsTheDistanceWidgetOnlyWhileItIsShown() {
        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);
        Switch km = activity.findViewById(R.id.switch_show_in_kilometer);
        String distanceRedraw = FitItProWidgetProviderDistance.class.getName() + " " + FitItProWidgetProviderDistance.FORCE_REFRESH_ACTION;

        // The km switch starts on, so this click turns it off. Distance is not marked shown, so no
        // redraw is sent.
        km.performClick();
        assertFalse(pref.distanceInKm(app));
        assertFalse(broadcasts().contains(distanceRedraw));

        // Once Distance is marked shown, the next click, which turns km back on, sends the redraw.
        pref.DistanceShown(app, true);
        km.performClick();
        assertTrue(pref.distanceInKm(app));
        assertTrue(broadcasts().contains(distanceRedraw));
    }

    @Test
    public void theRefreshItemOfTheMenuRedrawsAllTwelveWidgets() {
        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);

        // Returning true means the menu item was handled. All twelve redraws are expected,
        // although no widget is marked shown in this test.
        assertTrue(activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_refresh)));

        assertEquals(new TreeSet<String>(Arrays.asList(
                FitItProWidgetProviderStackView.class.getName() + " " + FitItProWidgetProviderStackView.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderDevice.class.getName() + " " + FitItProWidgetProviderDevice.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderSteps.class.getName() + " " + FitItProWidgetProviderSteps.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderDistance.class.getName() + " " + FitItProWidgetProviderDistance.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderActivity.class.getName() + " " + FitItProWidgetProviderActivity.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderSleep.class.getName() + " " + FitItProWidgetProviderSleep.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderFood.class.getName() + " " + FitItProWidgetProviderFood.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderWater.class.getName() + " " + FitItProWidgetProviderWater.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderCalories.class.getName() + " " + FitItProWidgetProviderCalories.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderWeight.class.getName() + " " + FitItProWidgetProviderWeight.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderStairs.class.getName() + " " + FitItProWidgetProviderStairs.FORCE_REFRESH_ACTION,
                FitItProWidgetProviderScale.class.getName() + " " + FitItProWidgetProviderScale.FORCE_REFRESH_ACTION)),
                broadcasts());
    }

    @Test
    public void anotherFrequencyRearmsTheShownWidgetsAlarmWithItAndTheSyncSwitchStopsIt() {
        // With SW2 sync off and only Steps marked shown, setup leaves exactly one alarm.
        pref.syncSW2(app, false);
        pref.StepsShown(app, true);
        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The default frequency of 60 minutes is 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, alarms.getScheduledAlarms().get(0).interval);

        // sync_freq_values[0] is 15 minutes
        ((Spinner) activity.findViewById(R.id.spinner_sync_freq)).setSelection(0);
        // The spinner reports a selection through the main looper, so it is run before the new
        // value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, pref.synFreqency(app));
        // Still one alarm: the new frequency replaces the old alarm instead of adding one. 15 × 60
        // × 1000 = 900,000 ms.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(15 * 60 * 1000L, alarms.getScheduledAlarms().get(0).interval);

        ((Switch) activity.findViewById(R.id.switch_update_freq)).performClick();
        // The sync switch starts on, so this click turns it off and cancels the alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theSyncImageShowsOnlyWhileTheRateLimitIsReached() {
        // The flag starts unset, so the image is INVISIBLE.
        assertEquals(View.INVISIBLE, Robolectric.setupActivity(FitItProPreferenceActivity.class).findViewById(R.id.sync_image).getVisibility());

        pref.FitBitRateLimitReached(app, true);
        // The screen reads the flag only when it is built, so a second activity is set up after
        // the flag changes.
        assertEquals(View.VISIBLE, Robolectric.setupActivity(FitItProPreferenceActivity.class).findViewById(R.id.sync_image).getVisibility());
    }

    @Test
    public void theTermsLinkOpensTheTermsAndTheDebugTextShowsOnlyWhileDebugLoggingIsOn() {
        // The debug text stays GONE until the "FitItPro" tag is loggable at DEBUG, which
        // ShadowLog.setLoggable makes true.
        assertEquals(View.GONE, Robolectric.setupActivity(FitItProPreferenceActivity.class).findViewById(R.id.debug).getVisibility());

        ShadowLog.setLoggable("FitItPro", Log.DEBUG);
        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);
        TextView debug = activity.findViewById(R.id.debug);
        assertEquals(View.VISIBLE, debug.getVisibility());
        // The placeholder shown while nothing is recorded.
        assertEquals("*** Nothing is in Debug ***", debug.getText().toString());

        activity.findViewById(R.id.company_terms_and_conditions).performClick();
        // Clicking the terms view starts an ACTION_VIEW activity on the terms address.
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.widget-vendor.example/toc.html", terms.getDataString());
    }
}
