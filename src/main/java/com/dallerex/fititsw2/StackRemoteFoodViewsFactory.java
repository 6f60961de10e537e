package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Rows of the food widget: calories eaten today, and the food goal when it is stored. */
class StackRemoteFoodViewsFactory extends FitItDataViewsFactory {
	StackRemoteFoodViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_food, unit(stored(500).get("calories"), "kcal"));
		row("Goal", unit(stored(400).get("calories"), "kcal"));
	}
}
