/*
 * Provides SmallTextWidget with the scale widget's layout, preference key, preview drawable and
 * name. The layout id depends on the colour scheme number that FitItProPreference returns when
 * getLayoutId runs; unmatched numbers get the plain layout.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetScale extends SmallTextWidget {
	public FitItTextWidgetScale(BaseWidget.WidgetBundle bundle) {
		// Only forwards the bundle; the class holds no fields.
		super(bundle);
	}

	@Override
	protected int getLayoutId() {
		// The scheme is fetched anew each time, so the layout tracks later changes to it.
		FitItProPreference pref=new FitItProPreference(mContext);
		int colorScheme=pref.colorScheme(mContext);
		int widgetLayoutId;
		// Numbers 1 to 19 select coloured scale layouts; for example, scheme 5 gives
		// widget_scale_layout_olive and scheme 19 gives widget_scale_layout_tan.
		switch (colorScheme){
			case 1: widgetLayoutId=R.layout.widget_scale_layout_antique;break;
            case 2: widgetLayoutId=R.layout.widget_scale_layout_cadetblue;break;
            case 3: widgetLayoutId=R.layout.widget_scale_layout_coral;break;
            case 4: widgetLayoutId=R.layout.widget_scale_layout_silk;break;
            case 5: widgetLayoutId=R.layout.widget_scale_layout_olive;break;
            case 6: widgetLayoutId=R.layout.widget_scale_layout_firebrick;break;
            case 7: widgetLayoutId=R.layout.widget_scale_layout_goldenrod;break;
            case 8: widgetLayoutId=R.layout.widget_scale_layout_hotpink;break;
            case 9: widgetLayoutId=R.layout.widget_scale_layout_indianred;break;
            case 10: widgetLayoutId=R.layout.widget_scale_layout_ivory;break;
            case 11: widgetLayoutId=R.layout.widget_scale_layout_maroon;break;
            case 12: widgetLayoutId=R.layout.widget_scale_layout_orange;break;
            case 13: widgetLayoutId=R.layout.widget_scale_layout_orchid;break;
            case 14: widgetLayoutId=R.layout.widget_scale_layout_plum;break;
            case 15: widgetLayoutId=R.layout.widget_scale_layout_purple;break;
            case 16: widgetLayoutId=R.layout.widget_scale_layout_springgreen;break;
            case 17: widgetLayoutId=R.layout.widget_scale_layout_steelblue;break;
            case 18: widgetLayoutId=R.layout.widget_scale_layout_tarquois;break;
            case 19: widgetLayoutId=R.layout.widget_scale_layout_tan;break;

			// Anything else, including 0, negative values and numbers above 19, returns
			// widget_scale_layout.
			default:widgetLayoutId=R.layout.widget_scale_layout;break;}
        return widgetLayoutId;
	}

	@Override
	public String getPrefKey() {
		// This key string differs from that of every other widget class in this package.
		return "sw2Scale";
	}

	@Override
	public int getPreviewUri() {
		// Returns an R.drawable resource id as an int.
		return R.drawable.preview_sw2_scale;
	}

	@Override
	public int getName() {
		// Returns a string resource id for the widget name.
		return R.string.widget_name_scale;
	}
}
