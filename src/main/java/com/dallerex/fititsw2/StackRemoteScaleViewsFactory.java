package com.dallerex.fititsw2;

import java.util.Map;

import android.content.Context;
import android.content.Intent;

/** Rows of the scale widget: the scale's model, battery and last sync. */
class StackRemoteScaleViewsFactory extends FitItDataViewsFactory {
	StackRemoteScaleViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		Map<String, String> devices = stored(100);
		row(R.string.widget_name_scale, devices.get("scaleModel"));
		row("Battery", devices.get("scaleBattery"));
		row("Last sync", devices.get("scaleLastSync"));
	}
}
