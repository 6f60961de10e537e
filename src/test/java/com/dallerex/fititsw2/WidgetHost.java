package com.dallerex.fititsw2;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Drives the widgets as the launcher does: places them, sends their broadcasts, reads their rows. */
class WidgetHost {
	final Application app = RuntimeEnvironment.getApplication();
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);

	WidgetHost() {
		// The providers keep their observer in a static field, registered on an earlier test's
		// ContentResolver; cleared, the next broadcast registers a new one on this test's.
		for (String name : new String[] {"StackView", "Steps", "Stairs", "Distance", "Activity", "Calories",
				"Food", "Water", "Weight", "Sleep", "Device", "Scale"}) {
			for (Field field : provider(name).getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && ContentObserver.class.isAssignableFrom(field.getType())) {
					ReflectionHelpers.setStaticField(field, null);
				}
			}
		}
	}

	static Class<? extends AppWidgetProvider> provider(String name) {
		try {
			return Class.forName("com.dallerex.fititsw2.FitItProWidgetProvider" + name).asSubclass(AppWidgetProvider.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Places one widget of the named provider: APPWIDGET_ENABLED, then its first APPWIDGET_UPDATE. */
	int place(String name) {
		send(name, AppWidgetManager.ACTION_APPWIDGET_ENABLED);
		int id = shadowOf(manager).createWidget(provider(name),
				name.equals("StackView") ? R.layout.widget_layout_stackview : R.layout.widget_layout);
		idle();
		return id;
	}

	void send(String name, String action) {
		app.sendBroadcast(new Intent(app, provider(name)).setAction(action));
		idle();
	}

	void refresh(String name) {
		send(name, (String) ReflectionHelpers.getStaticField(provider(name), "REFRESH_ACTION"));
	}

	/** Runs the main looper and the providers' worker loopers until nothing is left to do. */
	static void idle() {
		for (int round = 0; round < 5; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Looper looper : ShadowLooper.getAllLoopers()) {
				if (looper != Looper.getMainLooper()) {
					shadowOf(looper).idle();
				}
			}
		}
	}

	/**
	 * Binds the widget's RemoteViewsService as the launcher does and builds its rows as collection
	 * items (so their fill-in intents are kept, as the launcher's adapter does).
	 */
	List<View> rowViews(String name, int widgetId) throws Exception {
		Class<? extends RemoteViewsService> service = Class.forName(
				"com.dallerex.fititsw2.FitItProWidgetService" + name).asSubclass(RemoteViewsService.class);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service).onGetViewFactory(
				new Intent(app, service).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		factory.onCreate();
		factory.onDataSetChanged();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < factory.getCount(); i++) {
			RemoteViews item = factory.getViewAt(i);
			ReflectionHelpers.callInstanceMethod(item, "addFlags", ClassParameter.from(int.class,
					ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
			rows.add(item.apply(app, new FrameLayout(app)));
		}
		return rows;
	}

	/** The widget's rows as "label=value". */
	List<String> rows(String name, int widgetId) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (View row : rowViews(name, widgetId)) {
			rows.add(((TextView) row.findViewById(R.id.widget_item_label)).getText() + "="
					+ ((TextView) row.findViewById(R.id.widget_item_value)).getText());
		}
		return rows;
	}
}
