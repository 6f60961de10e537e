/*
 * Robolectric tests that drive the watch widgets the way the SW2 host would, then read back what
 * the service sent to the watch. host() broadcasts a start or stop refresh intent that names one
 * FitItTextWidget class, and runs the main looper so the receiver starts the service. It then
 * hands that started intent to one ServiceController that is kept for the whole test. shows() and
 * watch() only read the ACTION_SHOW_LAYOUT broadcasts recorded so far. The tests write preferences
 * and check whether each widget redraws from them, and in which layout.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.dallerex.fititsw2.R;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AdvancedWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the widgets are shown to react to. commit() in the tests writes
     * at once, so a widget sees the value before the next step.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    // Kept for the whole test: the widgets live in the service, and SharedPreferences holds their
    // listeners only weakly.
    private ServiceController<AdvancedWidgetExtensionService> service;
    /**
     * Raised before each startCommand, so the first call gets id 1 and each later call a new id.
     */
    private int startId;

    /**
     * Sends the host's intent for a widget to the receiver, and hands what it starts to the
     * running service as Android would.
     */
    private void host(String action, String widget) {
        // setPackage keeps the broadcast inside this app. The class name is the package of
        // FitItTextWidgetSteps plus "FitItTextWidget" and the suffix, so "Stairs" gives
        // ...advancedwidget.FitItTextWidgetStairs.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(BaseWidget.EXTRA_WIDGET_CLASS, FitItTextWidgetSteps.class.getPackage().getName() + ".FitItTextWidget" + widget)
                .putExtra(ExtensionService.EXTRA_HOST_APP_PACKAGE_NAME, "sw2.host"));
        // Runs the queued broadcast, so the receiver has started the service before the next line
        // pops that start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // Only the first call builds and creates the service; later calls reuse it with the new
        // intent, so every widget of a test lives in one service.
        service = service == null ? Robolectric.buildService(AdvancedWidgetExtensionService.class, started).create() : service.withIntent(started);
        service.startCommand(0, ++startId);
    }

    /**
     * Counts the show broadcasts of all widgets. The tests compare it before and after a change to
     * prove that nothing was redrawn.
     */
    private int shows() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (BaseWidget.ACTION_SHOW_LAYOUT.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    /** What the watch shows for the widget: its layout's name and the text of its text box. */
    private String watch(String widget) {
        // Stays null if the widget was never shown.
        String shown = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // endsWith matches the class by its suffix, so "Steps" finds ...FitItTextWidgetSteps.
            // Later broadcasts overwrite earlier ones, so the result is the latest draw.
            if (BaseWidget.ACTION_SHOW_LAYOUT.equals(intent.getAction())
                    && intent.getStringExtra(BaseWidget.EXTRA_WIDGET_CLASS).endsWith("FitItTextWidget" + widget)) {
                shown = app.getResources().getResourceEntryName(intent.getIntExtra(BaseWidget.EXTRA_LAYOUT_ID, 0));
                for (Parcelable data : intent.getParcelableArrayExtra(BaseWidget.EXTRA_LAYOUT_DATA)) {
                    // Each bundle in the layout data targets one view by its "layout_reference";
                    // only the text box's text is appended after ": ".
                    if (((Bundle) data).getInt("layout_reference") == R.id.widget_text_box_view) {
                        shown += ": " + ((Bundle) data).getString("text_from extension");
                    }
                }
            }
        }
        return shown;
    }

    @Test
    public void everyWidgetStartedThroughTheHostShowsItsStoredTextInItsLayout() {
        // Each row holds the class suffix, the preference key of its text and the layout name
        // part. For example, {"Food", "sw2CaloriesIn", "food"} must show "widget_food_layout: text
        // of sw2CaloriesIn".
        String[][] widgets = {{"Steps", "sw2Steps", "steps"}, {"Stairs", "sw2Floors", "stairs"},
                {"Distance", "sw2Distance", "distance"}, {"Calories", "sw2Calories", "calories"},
                {"Activity", "sw2Activity", "activity"}, {"Sleep", "sw2Sleep", "sleep"},
                {"Food", "sw2CaloriesIn", "food"}, {"Water", "sw2Water", "water"},
                {"Weight", "sw2Weight", "weight"}, {"Device", "sw2Device", "device"},
                {"Scale", "sw2Scale", "scale"}};
        for (String[] widget : widgets) {
            // Stored before the start, so the first draw already has the text.
            prefs.edit().putString(widget[1], "text of " + widget[1]).commit();
            host(BaseWidget.ACTION_START_REFRESH, widget[0]);
            assertEquals("widget_" + widget[2] + "_layout: text of " + widget[1], watch(widget[0]));
        }
    }

    @Test
    public void stepsWidgetShowsNaUntilStepsAreStoredAndRedrawsInTheNewColorScheme() {
        host(BaseWidget.ACTION_START_REFRESH, "Steps");
        // Nothing is stored under sw2Steps yet, so the text box reads "n/a".
        assertEquals("widget_steps_layout: n/a", watch("Steps"));

        // No host call follows, so the redraw checked next comes from the preference change alone.
        prefs.edit().putString("sw2Steps", "8412").commit();
        assertEquals("widget_steps_layout: 8412", watch("Steps"));

        // A colorScheme of 3 switches the widget to the "_coral" variant of its layout, with the
        // same text.
        prefs.edit().putInt("colorScheme", 3).commit();
        assertEquals("widget_steps_layout_coral: 8412", watch("Steps"));
    }

    @Test
    public void stepsWidgetIgnoresChangesWhileSyncSW2IsOffAndAfterItsRefreshStops() {
        // syncSW2 is off before the widget starts. The start still draws the stored 8412 once.
        prefs.edit().putString("sw2Steps", "8412").putBoolean("syncSW2", false).commit();
        host(BaseWidget.ACTION_START_REFRESH, "Steps");
        // Baseline count after the start's own draw.
        int shown = shows();
        prefs.edit().putInt("colorScheme", 3).commit();
        prefs.edit().putString("sw2Steps", "9000").commit();
        // Neither the color nor the text change sent a show broadcast.
        assertEquals(shown, shows());
        assertEquals("widget_steps_layout: 8412", watch("Steps"));

        prefs.edit().putBoolean("syncSW2", true).commit();
        host(BaseWidget.ACTION_STOP_REFRESH, "Steps");
        prefs.edit().putString("sw2Steps", "9500").commit();
        // This count also covers turning syncSW2 back on and the stop. After the stop, a new text
        // draws nothing.
        assertEquals(shown, shows());
    }
}
