package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Rows of the distance widget: today's distance and the daily goal, in km or miles. */
class StackRemoteDistanceViewsFactory extends FitItDataViewsFactory {
	StackRemoteDistanceViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_distance, distance(stored(200).get("distance")));
		row("Goal", distance(stored(300).get("distance")));
	}
}
