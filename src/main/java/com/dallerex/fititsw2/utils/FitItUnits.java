/*
 * Formats stored metric values as widget text, converting with the exact standard factors when
 * settings ask for imperial units. Every method formats with Locale.US so the decimal separator
 * stays a dot.
 */
package com.dallerex.fititsw2.utils;

import android.content.Context;

import com.dallerex.fititsw2.preferences.FitItProPreference;

import java.util.Locale;

/**
 * Turns the metric figures that FitItProDataContentProvider stores into the texts the widgets
 * show, in the units the settings hold.
 */
public class FitItUnits {
	public static String distance(Context context, double km) {
		if (new FitItProPreference(context).distanceInKm(context)) {
			return String.format(Locale.US, "%.2f km", km);
		}
		// For example, 5 km gives 5 / 1.609344 = 3.107, shown as "3.11 mi".
		return String.format(Locale.US, "%.2f mi", km / 1.609344);
	}

	public static String weight(Context context, double kg) {
		if (new FitItProPreference(context).weightInKg(context)) {
			return String.format(Locale.US, "%.1f kg", kg);
		}
		// For example, 70 kg gives 154.32, shown as "154.3 lb".
		return String.format(Locale.US, "%.1f lb", kg / 0.45359237);
	}

	public static String water(Context context, double ml) {
		if (new FitItProPreference(context).volumeInOz(context)) {
			// For example, 500 ml gives 16.91, shown as "16.9 oz".
			return String.format(Locale.US, "%.1f oz", ml / 29.5735295625);
		}
		return String.format(Locale.US, "%.0f ml", ml);
	}

	public static String sleep(int minutes) {
		// For example, 425 minutes gives "7h 05m".
		return String.format(Locale.US, "%dh %02dm", minutes / 60, minutes % 60);
	}
}
