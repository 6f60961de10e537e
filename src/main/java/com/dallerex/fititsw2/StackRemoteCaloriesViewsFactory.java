package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Rows of the calories widget: calories burned today and the daily goal. */
class StackRemoteCaloriesViewsFactory extends FitItDataViewsFactory {
	StackRemoteCaloriesViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_calories, unit(stored(200).get("caloriesOut"), "kcal"));
		row("Goal", unit(stored(300).get("caloriesOut"), "kcal"));
	}
}
