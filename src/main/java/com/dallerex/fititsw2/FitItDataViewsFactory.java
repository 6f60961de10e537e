package com.dallerex.fititsw2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.FitItUnits;

/**
 * The work the widgets' list factories share: onDataSetChanged reads what
 * FitItProDataContentProvider stored (it fetches nothing) and keeps one row, label and value, per
 * figure that addRows names. A figure that is not stored gives no row, so with nothing stored the
 * list is empty and the widget shows its empty_view.
 */
abstract class FitItDataViewsFactory implements RemoteViewsService.RemoteViewsFactory {
	private static final String TAG = "FitItDataViewsFactory";
	protected final Context mContext;
	private final int mItemLayout;
	private final List<String[]> mRows = new ArrayList<String[]>();

	FitItDataViewsFactory(Context context, int itemLayout) {
		mContext = context;
		mItemLayout = itemLayout;
	}

	/** Adds this widget's rows with row(), from the figures that stored(id) returns. */
	abstract void addRows();

	/** The figures stored under CONTENT_URI/id, name to value, metric. */
	protected Map<String, String> stored(long id) {
		Map<String, String> figures = new HashMap<String, String>();
		Cursor cursor = mContext.getContentResolver().query(
				ContentUris.withAppendedId(FitItProDataContentProvider.CONTENT_URI, id), null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				figures.put(cursor.getString(cursor.getColumnIndex(FitItProDataContentProvider.NAME)),
						cursor.getString(cursor.getColumnIndex(FitItProDataContentProvider.VALUE)));
			}
			cursor.close();
		}
		return figures;
	}

	protected void row(int label, String value) {
		row(mContext.getString(label), value);
	}

	protected void row(String label, String value) {
		if (value != null) {
			mRows.add(new String[] {label, value});
		}
	}

	// The figures are stored as text; these give them in the units the settings hold, or null
	// when the figure is not stored.
	protected String distance(String km) {
		return km == null ? null : FitItUnits.distance(mContext, Double.parseDouble(km));
	}

	protected String weight(String kg) {
		return kg == null ? null : FitItUnits.weight(mContext, Double.parseDouble(kg));
	}

	protected String water(String ml) {
		return ml == null ? null : FitItUnits.water(mContext, Double.parseDouble(ml));
	}

	protected String sleep(String minutes) {
		return minutes == null ? null : FitItUnits.sleep(Integer.parseInt(minutes));
	}

	protected static String unit(String value, String unit) {
		return value == null ? null : value + " " + unit;
	}

	public void onCreate() {
	}

	public void onDataSetChanged() {
		mRows.clear();
		addRows();
		FitItErrorLog.Log_d(TAG, getClass().getSimpleName() + " rows = " + mRows.size());
	}

	public void onDestroy() {
		mRows.clear();
	}

	public int getCount() {
		return mRows.size();
	}

	public RemoteViews getViewAt(int position) {
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), mItemLayout);
		rv.setTextViewText(R.id.widget_item_label, mRows.get(position)[0]);
		rv.setTextViewText(R.id.widget_item_value, mRows.get(position)[1]);
		// The list's pending intent template (the provider's CONFIGURE_ACTION, or the settings
		// screen for the stack) is sent when the row is clicked.
		rv.setOnClickFillInIntent(R.id.widget_item, new Intent());
		return rv;
	}

	public RemoteViews getLoadingView() {
		return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return true;
	}
}
