/*
 * Gathers every line of the run in mOut and prints it once at the end, so the three sections stay
 * in order even though the watch lines arrive through a broadcast receiver. The widget and
 * settings sections read views through WidgetHost and print. The watch section sends one
 * start-refresh broadcast per widget class. It hands each service start to one
 * AdvancedWidgetExtensionService controller and records the show-layout broadcasts the service
 * sends back.
 */
package com.dallerex.fititsw2;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dallerex.fititsw2.preferences.FitItProPreferenceActivity;
import com.dallerex.fititsw2.smartextension.advancedwidget.AdvancedWidgetExtensionService;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start (README: mvn test -Dtest=FitItProStart), not part of the default test run. Robolectric
 * plays Android's part: it places every home-screen widget, refreshes it from the Fitbit stand-in
 * (fitbit.api.url, stubs/fitbit-data unless set) and prints the rows its list shows; opens the
 * settings screen and prints it; starts each SmartWatch 2 widget through the stand-in host and
 * prints what the watch shows.
 */
@RunWith(RobolectricTestRunner.class)
public class FitItProStart {
	/**
	 * Shared by start, print and the anonymous receiver.
	 */
	private final StringBuilder mOut = new StringBuilder();

	@Test
	public void start() throws Exception {
		WidgetHost host = new WidgetHost();
		// Prints "null" when the property is unset.
		mOut.append("\n== Home-screen widgets (data: ").append(System.getProperty("fitbit.api.url")).append(")\n");
		for (String name : new String[] {"Steps", "Stairs", "Distance", "Activity", "Calories", "Food", "Water",
				"Weight", "Sleep", "Device", "Scale", "StackView"}) {
			int id = host.place(name);
			// refresh stores the data that rows then reads back through the widget's list service.
			host.refresh(name);
			mOut.append(name).append(": ").append(host.rows(name, id)).append('\n');
		}

		mOut.append("\n== Settings screen\n");
		// Runs AsyncTask work on the calling thread, so the settings screen's fetch finishes
		// before print.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FitItProPreferenceActivity settings = Robolectric.setupActivity(FitItProPreferenceActivity.class);
		WidgetHost.idle();
		print(settings.findViewById(android.R.id.content));

		mOut.append("\n== SmartWatch 2 widgets\n");
		// Each layout-data bundle becomes one line: the widget class name cut after its last dot
		// (e.g. "FitItTextWidgetSteps"), the layout's resource name and the bundle's "text_from
		// extension" text.
		host.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (Parcelable data : intent.getParcelableArrayExtra(BaseWidget.EXTRA_LAYOUT_DATA)) {
					mOut.append(intent.getStringExtra(BaseWidget.EXTRA_WIDGET_CLASS).replaceAll(".*\\.", ""))
							.append(" (").append(context.getResources().getResourceEntryName(
									intent.getIntExtra(BaseWidget.EXTRA_LAYOUT_ID, 0)))
							.append("): ").append(((Bundle) data).getString("text_from extension")).append('\n');
				}
			}
		}, new IntentFilter(BaseWidget.ACTION_SHOW_LAYOUT), Context.RECEIVER_NOT_EXPORTED);
		// Stays null until the first start.
		ServiceController<AdvancedWidgetExtensionService> watch = null;
		for (String name : new String[] {"Steps", "Stairs", "Distance", "Activity", "Calories", "Food", "Water",
				"Weight", "Sleep", "Device", "Scale"}) {
			// setPackage limits delivery to this app. The widget class is the service package plus
			// "FitItTextWidget" plus the name.
			host.app.sendBroadcast(new Intent(BaseWidget.ACTION_START_REFRESH).setPackage(host.app.getPackageName())
					.putExtra(BaseWidget.EXTRA_WIDGET_CLASS, AdvancedWidgetExtensionService.class.getPackage().getName()
							+ ".FitItTextWidget" + name)
					.putExtra(ExtensionService.EXTRA_HOST_APP_PACKAGE_NAME, "sw2.host"));
			// Lets the receiver handle the broadcast and start the service.
			WidgetHost.idle();
			// What the receiver started is handed to the running service, as Android does.
			Intent started = shadowOf(host.app).getNextStartedService();
			// The first start builds and creates the service. Later starts reuse that controller
			// with the new intent, so one instance takes all eleven starts.
			watch = watch == null ? Robolectric.buildService(AdvancedWidgetExtensionService.class, started).create()
					: watch.withIntent(started);
			watch.startCommand(0, 1);
			// Delivers the show-layout broadcasts to the receiver above.
			WidgetHost.idle();
		}
		System.out.println(mOut);
	}

	/** Each visible text, switch and spinner of the screen, one a line. */
	private void print(View view) {
		// Hidden views are skipped, except sync_image, whose visibility is exactly what gets
		// reported.
		if (view.getVisibility() != View.VISIBLE && view.getId() != R.id.sync_image) {
			return;
		}
		// Spinner is tested before ViewGroup because a Spinner is a ViewGroup; otherwise its
		// children would be walked instead of its selection being printed.
		if (view instanceof Spinner) {
			mOut.append("Sync frequency: ").append(((Spinner) view).getSelectedItem())
					.append(view.isEnabled() ? "" : " (off)").append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof Switch) {
			mOut.append(((Switch) view).getText()).append(": ").append(((Switch) view).isChecked() ? "on" : "off").append('\n');
		} else if (view instanceof TextView) {
			mOut.append(((TextView) view).getText()).append('\n');
		} else if (view.getId() == R.id.sync_image) {
			mOut.append("Rate limit reached: ").append(view.getVisibility() == View.VISIBLE ? "yes" : "no").append('\n');
		}
	}
}
