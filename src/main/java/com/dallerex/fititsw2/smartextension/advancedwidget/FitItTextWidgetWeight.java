/*
 * Gives a small text widget the layout, key, preview and name it needs to show the value stored
 * under sw2Weight. The base SmallTextWidget reads that value, or n/a when it is absent, and shows
 * it in widget_text_box_view of the layout returned here. When preferences change and syncSW2 is
 * true or unset, a sw2Weight change pushes the new text and a colorScheme change reloads the
 * layout through getLayoutId.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetWeight extends SmallTextWidget {
	
		public FitItTextWidgetWeight(BaseWidget.WidgetBundle bundle) {
			super(bundle);
			
		}
		
		/**
		 * Every redraw calls this again, and each call creates a new FitItProPreference, so the
		 * current scheme is always used. Whatever layout is returned must include
		 * widget_text_box_view, or the text has no target.
		 */
		@Override
		protected int getLayoutId() {
            int widgetLayoutId;
            FitItProPreference pref = new FitItProPreference(mContext);
            int colorScheme = pref.colorScheme(mContext);
            // For example, scheme 3 gives widget_weight_layout_coral and scheme 19 gives
            // widget_weight_layout_tan. 0, a negative value or 20 and up take default, which is
            // widget_weight_layout.
            switch (colorScheme) {
                case 1:
                    widgetLayoutId = R.layout.widget_weight_layout_antique;
                    break;
                case 2:
                    widgetLayoutId = R.layout.widget_weight_layout_cadetblue;
                    break;
                case 3:
                    widgetLayoutId = R.layout.widget_weight_layout_coral;
                    break;
                case 4:
                    widgetLayoutId = R.layout.widget_weight_layout_silk;
                    break;
                case 5:
                    widgetLayoutId = R.layout.widget_weight_layout_olive;
                    break;
                case 6:
                    widgetLayoutId = R.layout.widget_weight_layout_firebrick;
                    break;
                case 7:
                    widgetLayoutId = R.layout.widget_weight_layout_goldenrod;
                    break;
                case 8:
                    widgetLayoutId = R.layout.widget_weight_layout_hotpink;
                    break;
                case 9:
                    widgetLayoutId = R.layout.widget_weight_layout_indianred;
                    break;
                case 10:
                    widgetLayoutId = R.layout.widget_weight_layout_ivory;
                    break;
                case 11:
                    widgetLayoutId = R.layout.widget_weight_layout_maroon;
                    break;
                case 12:
                    widgetLayoutId = R.layout.widget_weight_layout_orange;
                    break;
                case 13:
                    widgetLayoutId = R.layout.widget_weight_layout_orchid;
                    break;
                case 14:
                    widgetLayoutId = R.layout.widget_weight_layout_plum;
                    break;
                case 15:
                    widgetLayoutId = R.layout.widget_weight_layout_purple;
                    break;
                case 16:
                    widgetLayoutId = R.layout.widget_weight_layout_springgreen;
                    break;
                case 17:
                    widgetLayoutId = R.layout.widget_weight_layout_steelblue;
                    break;
                case 18:
                    widgetLayoutId = R.layout.widget_weight_layout_tarquois;
                    break;
                case 19:
                    widgetLayoutId = R.layout.widget_weight_layout_tan;
                    break;
                default:
                    widgetLayoutId =  R.layout.widget_weight_layout;
            }

			return widgetLayoutId;
		}
		
		

		/**
		 * Overrides the base key from R.string.preference_widget_text_key. The change listener
		 * matches changed keys against this value.
		 */
		@Override
		public String getPrefKey() {
			
			return "sw2Weight";
		}
		
		@Override
		public int getPreviewUri() {
			
			return R.drawable.preview_sw2_weight;
		}
		
		/**
		 * Overrides the base widget_name_1_2 string.
		 */
		@Override
	    public int getName() {
	        return R.string.widget_name_weight;
	    }
	}
