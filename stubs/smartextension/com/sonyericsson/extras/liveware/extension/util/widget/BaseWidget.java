package com.sonyericsson.extras.liveware.extension.util.widget;

import android.content.Context;
import android.os.Bundle;

// BARE: filled by issue 6
public abstract class BaseWidget {
    public static class WidgetBundle { }
    protected Context mContext;
    public BaseWidget(WidgetBundle bundle) { }
    public void onCreate() { }
    public void onStartRefresh() { }
    public void onStopRefresh() { }
    public abstract int getWidth();
    public abstract int getHeight();
    public abstract int getPreviewUri();
    public abstract int getName();
    protected void showLayout(int layoutId) { }
    protected void showLayout(int layoutId, Bundle[] layoutData) { }
}
