/*
 * Chooses the layout, preference key, preview and name for a small text widget that shows the text
 * stored under sw2Water. SmallTextWidget handles the rest: it reads the value, which falls back to
 * n/a, and sends it to widget_text_box_view of the layout this class returns. It listens for
 * preference changes between onStartRefresh and onStopRefresh, redrawing when sw2Water or
 * colorScheme changes and syncSW2 is true or unset.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetWater extends SmallTextWidget {
	
		public FitItTextWidgetWater(BaseWidget.WidgetBundle bundle) {
			super(bundle);
			
		}
		
		/**
		 * Runs on every showStoredText and refreshLayout call and builds a new FitItProPreference
		 * each time. The scheme is therefore never stale, at the cost of a lookup per redraw. The
		 * returned layout must define widget_text_box_view.
		 */
		@Override
		protected int getLayoutId() {
            int widgetLayoutId;
            FitItProPreference pref = new FitItProPreference(mContext);
            int colorScheme = pref.colorScheme(mContext);
            // For example, scheme 17 selects widget_water_layout_steelblue. Values outside 1 to
            // 19, such as 0, negatives or 20, fall through to default and get widget_water_layout.
            switch (colorScheme) {
                case 1:
                    widgetLayoutId = R.layout.widget_water_layout_antique;
                    break;
                case 2:
                    widgetLayoutId = R.layout.widget_water_layout_cadetblue;
                    break;
                case 3:
                    widgetLayoutId = R.layout.widget_water_layout_coral;
                    break;
                case 4:
                    widgetLayoutId = R.layout.widget_water_layout_silk;
                    break;
                case 5:
                    widgetLayoutId = R.layout.widget_water_layout_olive;
                    break;
                case 6:
                    widgetLayoutId = R.layout.widget_water_layout_firebrick;
                    break;
                case 7:
                    widgetLayoutId = R.layout.widget_water_layout_goldenrod;
                    break;
                case 8:
                    widgetLayoutId = R.layout.widget_water_layout_hotpink;
                    break;
                case 9:
                    widgetLayoutId = R.layout.widget_water_layout_indianred;
                    break;
                case 10:
                    widgetLayoutId = R.layout.widget_water_layout_ivory;
                    break;
                case 11:
                    widgetLayoutId = R.layout.widget_water_layout_maroon;
                    break;
                case 12:
                    widgetLayoutId = R.layout.widget_water_layout_orange;
                    break;
                case 13:
                    widgetLayoutId = R.layout.widget_water_layout_orchid;
                    break;
                case 14:
                    widgetLayoutId = R.layout.widget_water_layout_plum;
                    break;
                case 15:
                    widgetLayoutId = R.layout.widget_water_layout_purple;
                    break;
                case 16:
                    widgetLayoutId = R.layout.widget_water_layout_springgreen;
                    break;
                case 17:
                    widgetLayoutId = R.layout.widget_water_layout_steelblue;
                    break;
                case 18:
                    widgetLayoutId = R.layout.widget_water_layout_tarquois;
                    break;
                case 19:
                    widgetLayoutId = R.layout.widget_water_layout_tan;
                    break;
                default:
                    widgetLayoutId =  R.layout.widget_water_layout;
            }

			return widgetLayoutId;
		}

		/**
		 * Only a change to this exact key makes the listener push new text, and the key is also
		 * read once in onStartRefresh.
		 */
		@Override
		public String getPrefKey() {
			
			return "sw2Water";
		}
		
		/**
		 * Overrides the base preview_small drawable.
		 */
		@Override
		public int getPreviewUri() {
			
			return R.drawable.preview_sw2_water;
		}
		
		@Override
	    public int getName() {
	        return R.string.widget_name_water;
	    }
	}
