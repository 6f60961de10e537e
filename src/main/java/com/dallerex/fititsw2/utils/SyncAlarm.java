package com.dallerex.fititsw2.utils;

import android.content.Context;
import android.os.Bundle;

// BARE: filled by issue 5
public class SyncAlarm {
	public SyncAlarm() { }
	public SyncAlarm(Context context) { }
	public void startSyncAlarm(Bundle extras) { }
	public void cancelSyncAlarm(Bundle extras) { }
	public void startSyncAlarm(Context context) { }
}
