package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;

/** Rows of the steps widget: today's steps and the daily goal. */
class StackRemoteStepsViewsFactory extends FitItDataViewsFactory {
	StackRemoteStepsViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		row(R.string.widget_name_steps, stored(200).get("steps"));
		row("Goal", stored(300).get("steps"));
	}
}
