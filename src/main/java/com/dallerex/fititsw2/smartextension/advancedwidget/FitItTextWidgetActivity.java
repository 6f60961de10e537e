/*
 * Supplies SmallTextWidget with the settings of the activity widget: a layout resource chosen by
 * colour scheme, a preference key string, a preview drawable and a name string resource.
 * getLayoutId reads the scheme number from FitItProPreference and maps it to one of twenty
 * layouts.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetActivity extends SmallTextWidget {
	/**
	 * Hands the bundle to SmallTextWidget unchanged; this class has no fields of its own.
	 */
	public FitItTextWidgetActivity(BaseWidget.WidgetBundle bundle) {
		super(bundle);
	}

	@Override
	protected int getLayoutId() {
		// A new preference object is built and queried on every call, so a changed scheme is used
		// the next time the layout id is asked for.
		FitItProPreference pref=new FitItProPreference(mContext);
		int colorScheme=pref.colorScheme(mContext);
		int widgetLayoutId;
		// Numbers 1 to 19 each pick a themed copy of the activity layout; for example, 3 gives
		// widget_activity_layout_coral.
		switch (colorScheme){
			case 1: widgetLayoutId=R.layout.widget_activity_layout_antique;break;
				case 2: widgetLayoutId=R.layout.widget_activity_layout_cadetblue;break;
				case 3: widgetLayoutId=R.layout.widget_activity_layout_coral;break;
				case 4: widgetLayoutId=R.layout.widget_activity_layout_silk;break;
				case 5: widgetLayoutId=R.layout.widget_activity_layout_olive;break;
				case 6: widgetLayoutId=R.layout.widget_activity_layout_firebrick;break;
				case 7: widgetLayoutId=R.layout.widget_activity_layout_goldenrod;break;
				case 8: widgetLayoutId=R.layout.widget_activity_layout_hotpink;break;
				case 9: widgetLayoutId=R.layout.widget_activity_layout_indianred;break;
				case 10: widgetLayoutId=R.layout.widget_activity_layout_ivory;break;
				case 11: widgetLayoutId=R.layout.widget_activity_layout_maroon;break;
				case 12: widgetLayoutId=R.layout.widget_activity_layout_orange;break;
				case 13: widgetLayoutId=R.layout.widget_activity_layout_orchid;break;
				case 14: widgetLayoutId=R.layout.widget_activity_layout_plum;break;
				case 15: widgetLayoutId=R.layout.widget_activity_layout_purple;break;
				case 16: widgetLayoutId=R.layout.widget_activity_layout_springgreen;break;
				case 17: widgetLayoutId=R.layout.widget_activity_layout_steelblue;break;
				case 18: widgetLayoutId=R.layout.widget_activity_layout_tarquois;break;
				case 19: widgetLayoutId=R.layout.widget_activity_layout_tan;break;
				
			// Any other number, such as 0, a negative value or 20, gets the plain
			// widget_activity_layout.
			default:widgetLayoutId=R.layout.widget_activity_layout;break;}
		return widgetLayoutId;
	}

	@Override
	public String getPrefKey() {
		// This fixed key string differs from the key returned by each of the other widget classes
		// in this package.
		return "sw2Activity";
	}

	@Override
	public int getPreviewUri() {
		return R.drawable.preview_sw2_activity;
	}

	@Override
	public int getName() {
		return R.string.widget_name_activity;
	}
}
