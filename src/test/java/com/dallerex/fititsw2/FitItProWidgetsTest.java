/*
 * A parameterized test. Each row names a provider suffix and its expected rows joined by ", ", and
 * {0} titles each run by that name. Every run places the widget, checks that its "<name>Shown"
 * preference is set, refreshes it from the default data and compares the rows. It also checks that
 * the number of worker threads with the provider's name did not grow.
 */
package com.dallerex.fititsw2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

/** Each widget, placed and refreshed from stubs/fitbit-data, shows its figures. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FitItProWidgetsTest {
	@Parameters(name = "{0}")
	public static List<Object[]> widgets() {
		return Arrays.asList(new Object[][] {
				{"Steps", "Steps=8412, Goal=10000"},
				{"Stairs", "Floors=12, Goal=10"},
				{"Distance", "Distance=6.18 km, Goal=8.05 km"},
				{"Activity", "Active minutes=47 min, Goal=30 min"},
				{"Calories", "Calories burned=2310 kcal, Goal=2500 kcal"},
				// The food widget fetches no food goal (400), so it shows no goal row.
				{"Food", "Calories eaten=1650 kcal"},
				{"Water", "Water=1500 ml"},
				{"Weight", "Weight=72.5 kg, Body fat=18.2 %"},
				{"Sleep", "Sleep=6h 52m, Time in bed=7h 31m"},
				{"Device", "Tracker=Charge, Battery=High, Last sync=2026-12-16T07:42:10"},
				{"Scale", "Scale=Aria, Battery=Medium, Last sync=2026-12-16T06:58:31"},
				{"StackView", "Steps=8412, Floors=12, Distance=6.18 km, Active minutes=47 min, "
						+ "Calories burned=2310 kcal, Calories eaten=1650 kcal, Water=1500 ml, Weight=72.5 kg, "
						+ "Sleep=6h 52m, Tracker=Charge, Scale=Aria"},
		});
	}

	private final String mName;
	private final String mRows;

	public FitItProWidgetsTest(String name, String rows) {
		mName = name;
		mRows = rows;
	}

	@Test
	public void placedAndRefreshedShowsItsFigures() throws Exception {
		WidgetHost host = new WidgetHost();
		// Counted after the host is built, since its constructor has already loaded every provider
		// class; the count must not grow across the place and refresh broadcasts.
		long workers = workerThreads();
		int id = host.place(mName);
		// For example, placing "Steps" must set "StepsShown" to true.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(host.app).getBoolean(mName + "Shown", false));

		host.refresh(mName);

		assertEquals(mRows, String.join(", ", host.rows(mName, id)));
		// Each broadcast gets a new provider instance; they all share the one worker thread.
		assertEquals(workers, workerThreads());
	}

	private long workerThreads() {
		String name = "FitItProWidgetProvider" + mName + "-worker";
		// Counts live threads by exact name, e.g. "FitItProWidgetProviderWater-worker".
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).count();
	}
}
