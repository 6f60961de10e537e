package com.dallerex.fititsw2;

import java.util.Map;

import android.content.Context;
import android.content.Intent;

/** Rows of the sleep widget: last night's sleep and time in bed. */
class StackRemoteSleepViewsFactory extends FitItDataViewsFactory {
	StackRemoteSleepViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		Map<String, String> daily = stored(200);
		row(R.string.widget_name_sleep, sleep(daily.get("minutesAsleep")));
		row("Time in bed", sleep(daily.get("timeInBed")));
	}
}
