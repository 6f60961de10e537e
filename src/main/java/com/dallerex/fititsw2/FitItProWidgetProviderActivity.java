package com.dallerex.fititsw2;

import android.appwidget.AppWidgetProvider;

// BARE: filled by issue 4
public class FitItProWidgetProviderActivity extends AppWidgetProvider {
}
