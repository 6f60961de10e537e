package com.dallerex.fititsw2;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

// BARE: filled by issue 4
class StackRemoteStepsViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    StackRemoteStepsViewsFactory(Context context, Intent intent) { }
    public void onCreate() { }
    public void onDataSetChanged() { }
    public void onDestroy() { }
    public int getCount() { return 0; }
    public RemoteViews getViewAt(int position) { return null; }
    public RemoteViews getLoadingView() { return null; }
    public int getViewTypeCount() { return 1; }
    public long getItemId(int position) { return position; }
    public boolean hasStableIds() { return true; }
}
