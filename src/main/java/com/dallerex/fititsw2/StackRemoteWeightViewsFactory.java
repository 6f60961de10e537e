package com.dallerex.fititsw2;

import java.util.Map;

import android.content.Context;
import android.content.Intent;

/** Rows of the weight widget: weight in kg or lb, and body fat. */
class StackRemoteWeightViewsFactory extends FitItDataViewsFactory {
	StackRemoteWeightViewsFactory(Context context, Intent intent) {
		super(context, R.layout.widget_item);
	}

	@Override
	void addRows() {
		Map<String, String> body = stored(700);
		row(R.string.widget_name_weight, weight(body.get("weight")));
		row("Body fat", unit(body.get("fat"), "%"));
	}
}
