/*
 * Supplies the layout, preference key, preview and name for a small text widget that shows the
 * string stored under sw2Floors. SmallTextWidget reads that string, using n/a when it is absent,
 * and places it in widget_text_box_view of whatever layout getLayoutId returns. It redraws when
 * the key or colorScheme changes and syncSW2 is true, which is also the default when syncSW2 is
 * unset.
 */
package com.dallerex.fititsw2.smartextension.advancedwidget;

import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.preferences.FitItProPreference;
import com.sonyericsson.extras.liveware.extension.util.widget.BaseWidget;

public class FitItTextWidgetStairs extends SmallTextWidget {
	
		public FitItTextWidgetStairs(BaseWidget.WidgetBundle bundle) {
			super(bundle);
			
		}
		
		/**
		 * SmallTextWidget calls this from showStoredText and refreshLayout, so it runs on every
		 * redraw and reads the scheme from a new FitItProPreference each time. Every layout
		 * returned here must contain widget_text_box_view, because the text bundle targets that
		 * view.
		 */
		@Override
		protected int getLayoutId() {
            int widgetLayoutId;
            FitItProPreference pref = new FitItProPreference(mContext);
            int colorScheme = pref.colorScheme(mContext);
            // Schemes 1 to 19 each pick a colored variant. For example, scheme 6 gives
            // widget_stairs_layout_firebrick, while 0, a negative value, or 20 and above reach
            // default and get widget_stairs_layout.
            switch (colorScheme) {
                case 1:
                    widgetLayoutId = R.layout.widget_stairs_layout_antique;
                    break;
                case 2:
                    widgetLayoutId = R.layout.widget_stairs_layout_cadetblue;
                    break;
                case 3:
                    widgetLayoutId = R.layout.widget_stairs_layout_coral;
                    break;
                case 4:
                    widgetLayoutId = R.layout.widget_stairs_layout_silk;
                    break;
                case 5:
                    widgetLayoutId = R.layout.widget_stairs_layout_olive;
                    break;
                case 6:
                    widgetLayoutId = R.layout.widget_stairs_layout_firebrick;
                    break;
                case 7:
                    widgetLayoutId = R.layout.widget_stairs_layout_goldenrod;
                    break;
                case 8:
                    widgetLayoutId = R.layout.widget_stairs_layout_hotpink;
                    break;
                case 9:
                    widgetLayoutId = R.layout.widget_stairs_layout_indianred;
                    break;
                case 10:
                    widgetLayoutId = R.layout.widget_stairs_layout_ivory;
                    break;
                case 11:
                    widgetLayoutId = R.layout.widget_stairs_layout_maroon;
                    break;
                case 12:
                    widgetLayoutId = R.layout.widget_stairs_layout_orange;
                    break;
                case 13:
                    widgetLayoutId = R.layout.widget_stairs_layout_orchid;
                    break;
                case 14:
                    widgetLayoutId = R.layout.widget_stairs_layout_plum;
                    break;
                case 15:
                    widgetLayoutId = R.layout.widget_stairs_layout_purple;
                    break;
                case 16:
                    widgetLayoutId = R.layout.widget_stairs_layout_springgreen;
                    break;
                case 17:
                    widgetLayoutId = R.layout.widget_stairs_layout_steelblue;
                    break;
                case 18:
                    widgetLayoutId = R.layout.widget_stairs_layout_tarquois;
                    break;
                case 19:
                    widgetLayoutId = R.layout.widget_stairs_layout_tan;
                    break;
                default:
                    widgetLayoutId =  R.layout.widget_stairs_layout;
            }

			return widgetLayoutId;
		}
		
		

		/**
		 * The change listener compares each changed key against this value, so writing sw2Floors
		 * makes the widget show the new text.
		 */
		@Override
		public String getPrefKey() {
			
			return "sw2Floors";
		}
		
		/**
		 * Overrides the base preview_small drawable.
		 */
		@Override
		public int getPreviewUri() {
			
			return R.drawable.preview_sw2_stairs;
		}
		
		@Override
	    public int getName() {
	        return R.string.widget_name_stairs;
	    }
	}
