package com.dallerex.fititsw2.smartextension.advancedwidget;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dallerex.fititsw2.R;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

abstract class SmallTextWidget extends BaseWidget {

    public static final int WIDTH_LARGE = 215;

    public static final int HEIGHT_LARGE = 34;
    public static final int WIDTH_SMALL = 86;
    public static final int HEIGHT_SMALL = 34;

    // The sharedPreferences interface for widget storage
    private SharedPreferences mPreferences;

    public SmallTextWidget(WidgetBundle bundle) {
        super(bundle);
    }

    /**
     * Loads the default shared preferences, from which the widget text is read.
     */
    @Override
    public void onCreate() {
        // mPreferences is set only here; onStartRefresh and the listener use it unchecked, so
        // onCreate must run first.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void onStartRefresh() {

        // Registered only while refreshing; onStopRefresh removes it again, so the two calls must
        // stay paired.
        mPreferences.registerOnSharedPreferenceChangeListener(mPreferenceListener);
        // "n/a" is shown while nothing has been stored under the key.
        String widgetText = mPreferences.getString(getPrefKey(), "n/a");
        showStoredText(widgetText);

    }

    /**
     * @return The key of the shared preferences entry where the text is stored
     */
    public String getPrefKey() {

        // Default key; each subclass overrides it with its own.
        return mContext.getString(R.string.preference_widget_text_key);
    }

    @Override
    public void onStopRefresh() {

        mPreferences.unregisterOnSharedPreferenceChangeListener(mPreferenceListener);

    }

    

    /**
     * Setup a layout refreshing, with corresponding text to user
     */
    protected void refreshLayout() {
        // getLayoutId is asked again here and in showStoredText, so the drawn layout always
        // follows the current colorScheme.
        showLayout(getLayoutId());
        String widgetText = mPreferences.getString(getPrefKey(), "n/a");
       
        showStoredText(widgetText);
    }

    /**
     * This function shows a loaded text in the textview.<br>
     * <br>
     * NOTE: It is very important that the control is pre-defined in the .xml
     * layout file.
     * 
     * @param text
     *            the text to set
     */
    protected void showStoredText(String text) {
        Log.d("SampleWidgetExtension_Layout", "Showing small layout " + toString() + " text = " + text);

		Bundle textViewData = new Bundle();
		// Every layout a subclass returns must contain this view id, whatever its color scheme.
		textViewData.putInt("layout_reference", R.id.widget_text_box_view);
		textViewData.putString("text_from extension", text);

		showLayout(getLayoutId(), new Bundle[] {textViewData});

    }

    /**
     * Detect changes to the shared preferences storing the string of
     * interest.<br>
     * NOTE: If the color scheme changes, the layout is refreshed; if the
     * stored text changes, the new text is shown.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {


        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // When "syncSW2" is false every change is ignored, colorScheme included, until the
            // next onStartRefresh; a missing entry counts as true.
            if (mPreferences.getBoolean("syncSW2", true)) {
                // Both checks run with no early return; a scheme change redraws the layout, which
                // also reloads the text.
                if (TextUtils.equals("colorScheme", key)) {
                    refreshLayout();
                }
                if (TextUtils.equals(getPrefKey(), key)) {
                    String widgetText = mPreferences.getString(getPrefKey(), "n/a");
                   
                    showStoredText(widgetText);
                }
            }
        }
    };

    /**
     * Return the width of the current widget implementation.
     */
    @Override
    public int getWidth() {
        // We have only one widget design for small widget
        // so we will always return the WIDTH_SMALL dimension.
        return WIDTH_SMALL;
    }

    /**
     * Return the height of the current widget implementation.
     */
    @Override
    public int getHeight() {
        // We have only one widget design for small widget
        // so we will always return the HEIGHT_SMALL dimension.
        return HEIGHT_SMALL;
    }


    /**
     * Return the resource id for the small preview icon.
     */
    @Override
    public int getPreviewUri() {
        return R.drawable.preview_small;
    }
    
    /**
     * Return the resource id for the widget name.
     */
    @Override
    public int getName() {
        return R.string.widget_name_1_2;
    }
    
    /**
     * Called on every redraw and never cached, so an implementation may return a different layout
     * each time.
     */
    protected abstract int getLayoutId();

}
