package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Row of the water widget: water drunk today, in ml or oz. */
class StackRemoteWaterViewsFactory extends FitItDataViewsFactory {
	StackRemoteWaterViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_water, water(stored(600).get("water")));
	}
}
