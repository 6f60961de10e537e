package com.dallerex.fititsw2;

import java.util.Map;

import android.content.Context;
import android.content.Intent;

/** Rows of the device widget: the tracker's model, battery and last sync. */
class StackRemoteDeviceViewsFactory extends FitItDataViewsFactory {
	StackRemoteDeviceViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		Map<String, String> devices = stored(100);
		row(R.string.widget_name_device, devices.get("trackerModel"));
		row("Battery", devices.get("trackerBattery"));
		row("Last sync", devices.get("trackerLastSync"));
	}
}
