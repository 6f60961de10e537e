package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Rows of the stairs widget: today's floors and the daily goal. */
class StackRemoteStairsViewsFactory extends FitItDataViewsFactory {
	StackRemoteStairsViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_stairs, stored(200).get("floors"));
		row("Goal", stored(300).get("floors"));
	}
}
