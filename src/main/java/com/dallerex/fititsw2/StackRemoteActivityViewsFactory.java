package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Rows of the activity widget: today's active minutes and the daily goal. */
class StackRemoteActivityViewsFactory extends FitItDataViewsFactory {
	StackRemoteActivityViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_activity, unit(stored(200).get("activeMinutes"), "min"));
		row("Goal", unit(stored(300).get("activeMinutes"), "min"));
	}
}
