/*
 * Robolectric tests of SyncAlarm, which arms repeating alarms that send each widget provider its
 * refresh action, checked through ShadowAlarmManager. bundle() builds the extras whose
 * "SyncAlarmBundle" int picks one alarm, 100 to 111 here. scheduled() turns each pending alarm
 * into "provider action", so whole sets can be compared in any order. Preferences are written
 * through FitItProPreference before arming, because the tests show SyncAlarm acting on the stored
 * frequency, periodic sync, shown widgets and syncSW2. Arming runs two ways: new
 * SyncAlarm(context).startSyncAlarm(Bundle) for one alarm, and new
 * SyncAlarm().startSyncAlarm(context) to rearm all alarms from the preferences.
 */
package com.dallerex.fititsw2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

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
import com.dallerex.fititsw2.preferences.FitItProPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SyncAlarmTest {

    /**
     * Robolectric gives each test a fresh application, so alarms and preferences start empty.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FitItProPreference pref = new FitItProPreference(context);

    /**
     * Looked up on each call; the shadow records the alarms set and cancelled so far.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * For example, bundle(103) holds SyncAlarmBundle = 103.
     */
    private static Bundle bundle(int alarm) {
        Bundle extras = new Bundle();
        extras.putInt("SyncAlarmBundle", alarm);
        return extras;
    }

    /**
     * For example, key("A", "refresh") is "A refresh".
     */
    private static String key(String provider, String action) {
        return provider + " " + action;
    }

    /** Each scheduled alarm as "provider class action", sorted. */
    private Set<String> scheduled() {
        // The TreeSet sorts and drops duplicates, so two alarms for the same provider and action
        // would count once; the tests check the size as well.
        Set<String> all = new TreeSet<String>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // The intent the alarm's PendingIntent was made from, which names the target provider
            // and its action.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            all.add(key(intent.getComponent().getClassName(), intent.getAction()));
        }
        return all;
    }

    @Test
    public void eachAlarmRefreshesItsOwnerAtOnceThenEveryStoredFrequencyUntilCancelled() {
        // The frequency is stored in minutes.
        pref.synFreqency(context, 30);
        SyncAlarm syncAlarm = new SyncAlarm(context);
        // Twelve alarms, ids 100 to 111, each owned by one provider.
        for (int alarm = 100; alarm <= 111; alarm++) {
            syncAlarm.startSyncAlarm(bundle(alarm));
        }

        assertEquals(12, alarms().getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            // 30 minutes * 60 * 1000 = 1,800,000 ms between repeats.
            assertEquals(30 * 60 * 1000L, alarm.interval);
            // The first trigger is no later than now, so each refresh fires at once.
            assertTrue(alarm.triggerAtTime <= SystemClock.elapsedRealtime());
        }
        Set<String> expected = new TreeSet<String>();
        expected.add(key(FitItProWidgetProviderStackView.class.getName(), FitItProWidgetProviderStackView.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderDevice.class.getName(), FitItProWidgetProviderDevice.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderSteps.class.getName(), FitItProWidgetProviderSteps.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderDistance.class.getName(), FitItProWidgetProviderDistance.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderActivity.class.getName(), FitItProWidgetProviderActivity.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderSleep.class.getName(), FitItProWidgetProviderSleep.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderFood.class.getName(), FitItProWidgetProviderFood.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderWater.class.getName(), FitItProWidgetProviderWater.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderCalories.class.getName(), FitItProWidgetProviderCalories.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderWeight.class.getName(), FitItProWidgetProviderWeight.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderStairs.class.getName(), FitItProWidgetProviderStairs.REFRESH_ACTION));
        expected.add(key(FitItProWidgetProviderScale.class.getName(), FitItProWidgetProviderScale.REFRESH_ACTION));
        assertEquals(expected, scheduled());

        // the same bundle finds its alarm again
        syncAlarm.cancelSyncAlarm(bundle(103));
        assertEquals(11, alarms().getScheduledAlarms().size());
        // Cancelling 103 removed only the Distance provider's alarm.
        expected.remove(key(FitItProWidgetProviderDistance.class.getName(), FitItProWidgetProviderDistance.REFRESH_ACTION));
        assertEquals(expected, scheduled());
    }

    @Test
    public void withPeriodicSyncOffNoAlarmIsArmedAndRearmingCancelsTheRunningOnes() {
        // Only the steps widget is marked shown; rearming then arms two alarms.
        pref.StepsShown(context, true);
        new SyncAlarm().startSyncAlarm(context);
        assertEquals(2, alarms().getScheduledAlarms().size());

        pref.sync(context, false);
        // With periodic sync off, a single alarm such as 102 is not armed either.
        new SyncAlarm(context).startSyncAlarm(bundle(102));
        // Rearming with sync off cancels the two alarms armed above, as the empty list below
        // shows.
        new SyncAlarm().startSyncAlarm(context);

        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void rearmingArmsTheShownWidgetsAndTheStackAlarmStaysForTheWatchWhileSw2SyncIsOn() {
        pref.StepsShown(context, true);
        pref.syncSW2(context, true);
        new SyncAlarm().startSyncAlarm(context);
        String stack = key(FitItProWidgetProviderStackView.class.getName(), FitItProWidgetProviderStackView.REFRESH_ACTION);
        String steps = key(FitItProWidgetProviderSteps.class.getName(), FitItProWidgetProviderSteps.REFRESH_ACTION);
        // The stack alarm 100 is armed next to the shown steps widget's alarm.
        assertEquals(new TreeSet<String>(Arrays.asList(stack, steps)), scheduled());

        // the stack widget's onDisabled cancels 100: the watch still needs it
        new SyncAlarm(context).cancelSyncAlarm(bundle(100));
        // Both alarms remain, because syncSW2 is still on.
        assertEquals(2, alarms().getScheduledAlarms().size());

        pref.syncSW2(context, false);
        new SyncAlarm().startSyncAlarm(context);
        // With syncSW2 off, rearming drops the stack alarm and keeps only the shown widget's
        // alarm.
        assertEquals(Collections.singleton(steps), scheduled());
    }
}
