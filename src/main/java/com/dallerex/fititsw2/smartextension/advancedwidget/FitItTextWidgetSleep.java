/*
 * Supplies the sleep widget's layout, preference key, preview drawable and name string to
 * SmallTextWidget. getLayoutId maps the colour scheme number read from FitItProPreference onto one
 * of twenty sleep layouts, falling back to the uncoloured one.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetSleep extends SmallTextWidget {
	public FitItTextWidgetSleep(BaseWidget.WidgetBundle bundle) {
		// The bundle passes to the superclass unchanged; nothing is stored here.
		super(bundle);
	}

	@Override
	protected int getLayoutId() {
        // The preference is created and read on every call instead of once, so the layout follows
        // the current scheme.
        FitItProPreference pref=new FitItProPreference(mContext);
		int colorScheme=pref.colorScheme(mContext);
		int widgetLayoutId;
		// Each scheme from 1 to 19 selects a coloured sleep layout; for example, 7 selects
		// widget_sleep_layout_goldenrod.
		switch (colorScheme){
			case 1: widgetLayoutId=R.layout.widget_sleep_layout_antique;break;
            case 2: widgetLayoutId=R.layout.widget_sleep_layout_cadetblue;break;
            case 3: widgetLayoutId=R.layout.widget_sleep_layout_coral;break;
            case 4: widgetLayoutId=R.layout.widget_sleep_layout_silk;break;
            case 5: widgetLayoutId=R.layout.widget_sleep_layout_olive;break;
            case 6: widgetLayoutId=R.layout.widget_sleep_layout_firebrick;break;
            case 7: widgetLayoutId=R.layout.widget_sleep_layout_goldenrod;break;
            case 8: widgetLayoutId=R.layout.widget_sleep_layout_hotpink;break;
            case 9: widgetLayoutId=R.layout.widget_sleep_layout_indianred;break;
            case 10: widgetLayoutId=R.layout.widget_sleep_layout_ivory;break;
            case 11: widgetLayoutId=R.layout.widget_sleep_layout_maroon;break;
            case 12: widgetLayoutId=R.layout.widget_sleep_layout_orange;break;
            case 13: widgetLayoutId=R.layout.widget_sleep_layout_orchid;break;
            case 14: widgetLayoutId=R.layout.widget_sleep_layout_plum;break;
            case 15: widgetLayoutId=R.layout.widget_sleep_layout_purple;break;
            case 16: widgetLayoutId=R.layout.widget_sleep_layout_springgreen;break;
            case 17: widgetLayoutId=R.layout.widget_sleep_layout_steelblue;break;
            case 18: widgetLayoutId=R.layout.widget_sleep_layout_tarquois;break;
            case 19: widgetLayoutId=R.layout.widget_sleep_layout_tan;break;

			// Values not in 1 to 19, such as 0, -1 or 20, use the default widget_sleep_layout.
			default:widgetLayoutId=R.layout.widget_sleep_layout;break;}
        return widgetLayoutId;
	}

	@Override
	public String getPrefKey() {
		// "sw2Sleep" is unique among the keys returned by the widget classes here.
		return "sw2Sleep";
	}

	@Override
	public int getPreviewUri() {
		// Returns an R.drawable id as an int.
		return R.drawable.preview_sw2_sleep;
	}

	@Override
	public int getName() {
		// Returns the R.string id for the widget name, not the resolved text.
		return R.string.widget_name_sleep;
	}
}
