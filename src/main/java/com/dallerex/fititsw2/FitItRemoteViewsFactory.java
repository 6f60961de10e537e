/*
 * Fills the stack widget with one card per figure by overriding addRows, reading the maps stored
 * under 100, 200, 500, 600 and 700 through the superclass's stored method. Each value is passed to
 * row, most of them through a superclass formatting helper (distance, unit, water, weight, sleep)
 * first.
 */
package com.dallerex.fititsw2;

import java.util.Map;

import android.content.Context;
import android.content.Intent;

/** Cards of the stack widget: one per figure that the other widgets show. */
class FitItRemoteViewsFactory extends FitItDataViewsFactory {
	FitItRemoteViewsFactory(Context context, Intent intent) {
		// The intent argument is not used, and every card is built from R.layout.stack_item.
		super(context, R.layout.stack_item);
	}

	@Override
	void addRows() {
		// devices and daily are each read once and feed several rows, while maps that feed only
		// one row are read inline.
		Map<String, String> devices = stored(100);
		Map<String, String> daily = stored(200);
		row(R.string.widget_name_steps, daily.get("steps"));
		row(R.string.widget_name_stairs, daily.get("floors"));
		row(R.string.widget_name_distance, distance(daily.get("distance")));
		row(R.string.widget_name_activity, unit(daily.get("activeMinutes"), "min"));
		row(R.string.widget_name_calories, unit(daily.get("caloriesOut"), "kcal"));
		row(R.string.widget_name_food, unit(stored(500).get("calories"), "kcal"));
		row(R.string.widget_name_water, water(stored(600).get("water")));
		row(R.string.widget_name_weight, weight(stored(700).get("weight")));
		row(R.string.widget_name_sleep, sleep(daily.get("minutesAsleep")));
		row(R.string.widget_name_device, devices.get("trackerModel"));
		row(R.string.widget_name_scale, devices.get("scaleModel"));
	}
}
