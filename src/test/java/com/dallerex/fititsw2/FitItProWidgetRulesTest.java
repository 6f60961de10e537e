/*
 * Each test builds a WidgetHost, places widgets on Robolectric's AppWidgetManager, sends their
 * broadcasts and reads their rows through the list services. Two tests reach framework internals
 * by reflection. One reads the fill-in intent that a collection row carries and fires the list's
 * template with it. The other swaps the manager's service for a proxy that records
 * notifyAppWidgetViewDataChanged calls.
 */
package com.dallerex.fititsw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** The rules the widgets rest on: units, empty store, a row's click, reloads, removal. */
@RunWith(RobolectricTestRunner.class)
public class FitItProWidgetRulesTest {
	private final WidgetHost host = new WidgetHost();

	@Test
	public void distanceInMilesWhenKmIsSwitchedOff() throws Exception {
		int id = host.place("Distance");
		host.refresh("Distance");
		// The switch is flipped after the refresh, yet the rows change, so the unit is applied
		// when the rows are built from the stored km. 6.18 km ÷ 1.609 ≈ 3.84 mi and 8.05 km ≈ 5.00
		// mi.
		new FitItProPreference(host.app).distanceInKm(host.app, false);

		assertEquals(Arrays.asList("Distance=3.84 mi", "Goal=5.00 mi"), host.rows("Distance", id));
	}

	@Test
	public void nothingStoredGivesNoRows() throws Exception {
		// No refresh is sent, so nothing is stored and the factory's count is 0.
		int id = host.place("StackView");

		assertEquals(0, host.rows("StackView", id).size());
	}

	@Test
	public void rowClickWithoutFitbitAppOpensSettings() throws Exception {
		int id = host.place("Steps");
		host.refresh("Steps");
		// The launcher sends the list's template filled in with the clicked row's intent.
		PendingIntent template = (PendingIntent) shadowOf(host.manager).getViewFor(id)
				.findViewById(R.id.weather_list).getTag();
		// The row keeps, under the internal fillInIntent tag id, a response object whose
		// mFillIntent field is the row's intent.
		Object response = host.rowViews("Steps", id).get(0).getTag(
				(Integer) ReflectionHelpers.getStaticField(Class.forName("com.android.internal.R$id"), "fillInIntent"));

		// Fills the template with the row's intent, as the launcher does on a click.
		template.send(host.app, 0, (Intent) ReflectionHelpers.getField(response, "mFillIntent"));
		WidgetHost.idle();

		Intent started = shadowOf(host.app).getNextStartedActivity();
		assertEquals(FitItProPreferenceActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void anotherWidgetsRefreshReloadsThisList() throws Exception {
		int steps = host.place("Steps");
		host.place("Distance");
		final List<String> reloaded = new ArrayList<String>();
		Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		// Only notifyAppWidgetViewDataChanged is recorded, as "[ids] viewId". Every other call on
		// the service returns null.
		ReflectionHelpers.setField(host.manager, "mService", Proxy.newProxyInstance(
				service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
					if (method.getName().equals("notifyAppWidgetViewDataChanged")) {
						reloaded.add(Arrays.toString((int[]) args[1]) + " " + args[2]);
					}
					return null;
				}));

		// The distance widget's refresh stores new data; the steps widget's observer sees it.
		host.refresh("Distance");

		// The message lists every recorded call when the assertion fails.
		assertTrue(reloaded.toString(), reloaded.contains("[" + steps + "] " + R.id.weather_list));

		// The settings screen's redraw reloads the list from what is stored.
		reloaded.clear();
		// Exactly one reload is expected: the steps list alone.
		host.send("Steps", FitItProWidgetProviderSteps.FORCE_REFRESH_ACTION);
		assertEquals(Arrays.asList("[" + steps + "] " + R.id.weather_list), reloaded);
	}

	@Test
	public void removingTheLastWidgetClearsItsFlagAndCancelsItsAlarm() {
		host.place("Water");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));
		// Placing the widget leaves one scheduled alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());

		// APPWIDGET_DISABLED is the broadcast sent when a provider's last widget is removed.
		host.send("Water", AppWidgetManager.ACTION_APPWIDGET_DISABLED);

		assertFalse(new FitItProPreference(host.app).WaterShown(host.app));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
