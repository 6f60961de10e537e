/*
 * Describes the calories widget to SmallTextWidget: the layout resource to inflate, the preference
 * key, the preview drawable and the name string. The layout comes from the colour scheme number
 * that FitItProPreference returns, which is read again on each getLayoutId call.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetCalories extends SmallTextWidget {
	public FitItTextWidgetCalories(BaseWidget.WidgetBundle bundle) {
		super(bundle);
	}

	@Override
	protected int getLayoutId() {
		// No preference object is kept between calls, so the layout follows whatever scheme value
		// is current when this runs.
		FitItProPreference pref=new FitItProPreference(mContext);
		int colorScheme=pref.colorScheme(mContext);
		int widgetLayoutId;
		// Cases 1 through 19 map one to one onto the coloured calories layouts; for example,
		// scheme 11 yields widget_calories_layout_maroon.
		switch (colorScheme){
			case 1: widgetLayoutId=R.layout.widget_calories_layout_antique;break;
			case 2: widgetLayoutId=R.layout.widget_calories_layout_cadetblue;break;
			case 3: widgetLayoutId=R.layout.widget_calories_layout_coral;break;
			case 4: widgetLayoutId=R.layout.widget_calories_layout_silk;break;
			case 5: widgetLayoutId=R.layout.widget_calories_layout_olive;break;
			case 6: widgetLayoutId=R.layout.widget_calories_layout_firebrick;break;
			case 7: widgetLayoutId=R.layout.widget_calories_layout_goldenrod;break;
			case 8: widgetLayoutId=R.layout.widget_calories_layout_hotpink;break;
			case 9: widgetLayoutId=R.layout.widget_calories_layout_indianred;break;
			case 10: widgetLayoutId=R.layout.widget_calories_layout_ivory;break;
			case 11: widgetLayoutId=R.layout.widget_calories_layout_maroon;break;
			case 12: widgetLayoutId=R.layout.widget_calories_layout_orange;break;
			case 13: widgetLayoutId=R.layout.widget_calories_layout_orchid;break;
			case 14: widgetLayoutId=R.layout.widget_calories_layout_plum;break;
			case 15: widgetLayoutId=R.layout.widget_calories_layout_purple;break;
			case 16: widgetLayoutId=R.layout.widget_calories_layout_springgreen;break;
			case 17: widgetLayoutId=R.layout.widget_calories_layout_steelblue;break;
			case 18: widgetLayoutId=R.layout.widget_calories_layout_tarquois;break;
			case 19: widgetLayoutId=R.layout.widget_calories_layout_tan;break;

			// Scheme 0, negative numbers and anything above 19 all share the uncoloured
			// widget_calories_layout.
			default:widgetLayoutId=R.layout.widget_calories_layout;break;}
		return widgetLayoutId;
	}

	@Override
	public String getPrefKey() {
		// This key string is distinct from the keys returned by the other widget classes here.
		return "sw2Calories";
	}

	@Override
	public int getPreviewUri() {
		// Returns an R.drawable id as an int.
		return R.drawable.preview_sw2_calories;
	}

	@Override
	public int getName() {
		// Returns the R.string id, not the text itself.
		return R.string.widget_name_calories;
	}
}
