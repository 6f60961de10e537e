/*
 * Preference screen for a set of home-screen widgets: it reads each stored setting from
 * FitItProPreference into a switch or spinner, and writes the flipped or chosen value back on each
 * user action. A change to a unit setting sends a forced-refresh broadcast to the stack view and
 * to the matching single widget, but only for widgets the preferences mark as shown. A change to a
 * sync setting restarts SyncAlarm. The name and time zone appear at once from stored values, then
 * PreferenceGetUserInfoTask fetches fresh ones in the background and writes them both to
 * preferences and to the screen. The options menu's refresh item broadcasts to every widget
 * provider without condition.
 */
package com.dallerex.fititsw2.preferences;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.fitbit.api.FitbitAPIException;
import com.fitbit.api.client.FitbitAPIEntityCache;
import com.fitbit.api.client.FitbitApiClientAgent;
import com.fitbit.api.client.FitbitApiCredentialsCache;
import com.fitbit.api.client.FitbitApiCredentialsCacheMapImpl;
import com.fitbit.api.client.FitbitApiEntityCacheMapImpl;
import com.fitbit.api.client.FitbitApiSubscriptionStorage;
import com.fitbit.api.client.FitbitApiSubscriptionStorageInMemoryImpl;
import com.fitbit.api.client.LocalUserDetail;
import com.fitbit.api.client.service.FitbitAPIClientService;
import com.fitbit.api.common.model.user.UserInfo;
import com.fitbit.api.model.APIResourceCredentials;
import com.dallerex.fititsw2.FitItProWidgetProviderActivity;
import com.dallerex.fititsw2.FitItProWidgetProviderCalories;
import com.dallerex.fititsw2.FitItProWidgetProviderDevice;
import com.dallerex.fititsw2.FitItProWidgetProviderDistance;
import com.dallerex.fititsw2.FitItProWidgetProviderFood;
import com.dallerex.fititsw2.FitItProWidgetProviderSleep;
import com.dallerex.fititsw2.FitItProWidgetProviderScale;
import com.dallerex.fititsw2.FitItProWidgetProviderStackView;
import com.dallerex.fititsw2.FitItProWidgetProviderStairs;
import com.dallerex.fititsw2.FitItProWidgetProviderSteps;
import com.dallerex.fititsw2.FitItProWidgetProviderWater;
import com.dallerex.fititsw2.FitItProWidgetProviderWeight;
import com.dallerex.fititsw2.R;
import com.dallerex.fititsw2.utils.FitItErrorLog;
import com.dallerex.fititsw2.utils.SyncAlarm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FitItProPreferenceActivity extends Activity implements PopupMenu.OnMenuItemClickListener{
	private String TAG = "FitItPreferenceActivity";
	/**
	 * Preference accessor shared by every listener and by the background task; it is created in
	 * onCreate, so nothing may use it before then.
	 */
	private FitItProPreference mPref = null;
	/**
	 * Holds the application context rather than the activity, so the PendingIntents and preference
	 * reads in the listeners do not depend on this activity's lifetime.
	 */
	private Context mContext = null;
	/**
	 * Item id that onMenuItemClick checks; no menu item with this id is created in this class.
	 */
	private final static int POPUP_MENU_REFRESH = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference);
		mPref = new FitItProPreference(getApplicationContext());
		mContext = getApplicationContext();
		
		//
		// show/hide "sync" image
		//
		SyncAlarm mSyncAlarm = new SyncAlarm();
		// Starting the alarm on every opening of the screen makes the current sync settings take
		// effect even when the user changes nothing.
		mSyncAlarm.startSyncAlarm(mContext);
		ImageView sync = findViewById(R.id.sync_image);
		// The sync image is a warning that becomes visible only while the stored rate-limit flag
		// is set; otherwise it stays INVISIBLE, which keeps its layout space.
		if (mPref.FitBitRateLimitReached(mContext) == true) {
			sync.setVisibility(View.VISIBLE);				
		} else {
			sync.setVisibility(View.INVISIBLE);
		}		
		
		//
		// name and time zone on the preference screen
		//
		TextView prefName = findViewById(R.id.name_text);
		// Shows the last stored name and time zone straight away; the task started below replaces
		// them only if its request succeeds.
		prefName.setText(mPref.fullName(mContext));

		TextView prefTimeZone = findViewById(R.id.timezone_text);
		prefTimeZone.setText(mPref.timezone(mContext));
		new PreferenceGetUserInfoTask().execute();
	
		//
		// display distance in KM or in miles
		//
		final Switch prefDistance = findViewById(R.id.switch_show_in_kilometer);
		prefDistance.setChecked(mPref.distanceInKm(mContext));
        prefDistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles by reading the stored value and writing its negation, so the stored
				// preference, not the switch's checked state, decides the new value.
				mPref.distanceInKm(mContext, !mPref.distanceInKm(mContext)) ;
				// Refreshes only widgets the user has placed. Each PendingIntent uses request code
				// 0 with FLAG_CANCEL_CURRENT, so an earlier pending intent for the same target is
				// cancelled and rebuilt with this action before send() fires it.
				if (mPref.StackViewShown(mContext) == true) {
					Intent intentStackView = new Intent(mContext, FitItProWidgetProviderStackView.class);
					intentStackView.setAction("com.dallerex.fititsw2.stackview.FORCE_REFRESH_ACTION");
					PendingIntent pendingStackView =
						    PendingIntent.getBroadcast(mContext, 0, intentStackView, PendingIntent.FLAG_CANCEL_CURRENT);
					try {
						pendingStackView.send();
					} catch (PendingIntent.CanceledException e) {
						// A cancelled send is only logged; the preference has already been saved,
						// so the widget picks up the new unit on its next regular update.
						FitItErrorLog.Log_d(TAG, "pending.send(FitItProWidgetProviderStackView.FORCE_REFRESH_ACTION) is cancelled");
					}
				} 
				if (mPref.DistanceShown(mContext) == true) {
					Intent intentDistance = new Intent(mContext, FitItProWidgetProviderDistance.class);
					intentDistance.setAction("com.dallerex.fititsw2.distance.FORCE_REFRESH_ACTION");
					PendingIntent pendingDistance =
							PendingIntent.getBroadcast(mContext, 0, intentDistance, PendingIntent.FLAG_CANCEL_CURRENT);
					try {
						pendingDistance.send();
					} catch (PendingIntent.CanceledException e) {
						FitItErrorLog.Log_d(TAG, "pending.send(FitItProWidgetProviderDistance.FORCE_REFRESH_ACTION) is cancelled");
					}
				}
			}
        });
        
		//
		// display weight in kg or in pounds
		//
		final Switch prefWeight = findViewById(R.id.switch_show_weight_in_kg);
		prefWeight.setChecked(mPref.weightInKg(mContext));
        prefWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle-and-refresh pattern as the distance switch, aimed at the weight
				// widget instead of the distance widget.
				mPref.weightInKg(mContext, !mPref.weightInKg(mContext)) ;
				if (mPref.StackViewShown(mContext) == true) {
					Intent intentStackView = new Intent(mContext, FitItProWidgetProviderStackView.class);
					intentStackView.setAction("com.dallerex.fititsw2.stackview.FORCE_REFRESH_ACTION");
					PendingIntent pendingStackView =
						    PendingIntent.getBroadcast(mContext, 0, intentStackView, PendingIntent.FLAG_CANCEL_CURRENT);
					try {
						pendingStackView.send();
					} catch (PendingIntent.CanceledException e) {
						FitItErrorLog.Log_d(TAG, "pending.send(FitItProWidgetProviderStackView.FORCE_REFRESH_ACTION) is cancelled");
					}
				} 
				if (mPref.WeightShown(mContext) == true) {
					Intent intentWeight = new Intent(mContext, FitItProWidgetProviderWeight.class);
					intentWeight.setAction("com.dallerex.fititsw2.weight.FORCE_REFRESH_ACTION");
					PendingIntent pendingWeight =
							PendingIntent.getBroadcast(mContext, 0, intentWeight, PendingIntent.FLAG_CANCEL_CURRENT);
					try {
						pendingWeight.send();
					} catch (PendingIntent.CanceledException e) {
						FitItErrorLog.Log_d(TAG, "pending.send(FitItProWidgetProviderDistance.FORCE_REFRESH_ACTION) is cancelled");
					}
				}
			}
        });

		//
		// display volume in Oz or in ml
		//
		final Switch prefVolume = findViewById(R.id.switch_show_volume_in_oz);
		prefVolume.setChecked(mPref.volumeInOz(mContext));
        prefVolume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle-and-refresh pattern, aimed at the water widget, since volume units
				// only appear there and in the stack view.
				mPref.volumeInOz(mContext, !mPref.volumeInOz(mContext)) ;
				if (mPref.StackViewShown(mContext) == true) {
					Intent intentStackView = new Intent(mContext, FitItProWidgetProviderStackView.class);
					intentStackView.setAction("com.dallerex.fititsw2.stackview.FORCE_REFRESH_ACTION");
					PendingIntent pendingStackView =
						    PendingIntent.getBroadcast(mContext, 0, intentStackView, PendingIntent.FLAG_CANCEL_CURRENT);
					try {
						pendingStackView.send();
					} catch (PendingIntent.CanceledException e) {
						FitItErrorLog.Log_d(TAG, "pending.send(FitItProWidgetProviderStackView.FORCE_REFRESH_ACTION) is cancelled");
					}
				} 
				if (mPref.WaterShown(mContext) == true) {
					Intent intentWater = new Intent(mContext, FitItProWidgetProviderWater.class);
					intentWater.setAction("com.dallerex.fititsw2.water.FORCE_REFRESH_ACTION");
					PendingIntent pendingWater =
							PendingIntent.getBroadcast(mContext, 0, intentWater, PendingIntent.FLAG_CANCEL_CURRENT);
					try {
						pendingWater.send();
					} catch (PendingIntent.CanceledException e) {
						FitItErrorLog.Log_d(TAG, "pending.send(FitItProWidgetProviderDistance.FORCE_REFRESH_ACTION) is cancelled");
					}
				}
			}
        });

        //
		// periodic synchronization on/off
		//
		final Switch prefSync = findViewById(R.id.switch_update_freq);
		prefSync.setChecked(mPref.sync(mContext));
        prefSync.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPref.sync(mContext, !mPref.sync(mContext)) ;
				// Restarts the alarm so that turning sync on or off takes effect at once, not at
				// the next scheduled run.
				new SyncAlarm().startSyncAlarm(mContext);
				Spinner spinner_sync_freq = findViewById(R.id.spinner_sync_freq);
		        // The frequency spinner is usable only while periodic sync is on; this mirrors the
		        // check made once at the end of onCreate.
		        spinner_sync_freq.setEnabled(mPref.sync(mContext));
			}
        });
		//
		// synchronization
		//
        final Spinner spinner_sync_freq = findViewById(R.id.spinner_sync_freq);
		// Every entry of this string array must parse as an integer, because a selected entry goes
		// through Integer.parseInt below. The stored frequency is matched against these strings by
		// exact text.
		String[] array_freq = getResources().getStringArray(R.array.sync_freq_values);
		final List<String> freq = new ArrayList<String>(Arrays.asList(array_freq));
		FitItErrorLog.Log_d(TAG,"freq.indexOf(" 
				+ freq.indexOf(String.valueOf(mPref.synFreqency(mContext))) 
				+ " ) mPref.synFreqency(mContext) = " 
				+ mPref.synFreqency(mContext));
		// Selects the entry whose text equals the stored frequency; for example, with entries
		// "15","30","60" and a stored 30, indexOf gives 1. A stored value missing from the array
		// gives -1.
		spinner_sync_freq.setSelection(freq.indexOf(String.valueOf(mPref.synFreqency(mContext))));
		spinner_sync_freq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The listener can fire for the initial selection made above. That position equals
				// the index of the stored value, so this guard skips a useless write and alarm
				// restart and acts only on a real change by the user.
				if (position != freq.indexOf(String.valueOf(mPref.synFreqency(mContext)))) {
					// start Alarm
					FitItErrorLog.Log_d(TAG,"position = " + position
							+ "freq = " + Integer.parseInt(getResources().getStringArray(R.array.sync_freq_values)[spinner_sync_freq.getSelectedItemPosition()]));
					// Reads the selected position from the spinner rather than the position
					// argument; both name the same entry here. The parsed number is stored, and
					// the alarm is then rescheduled to match.
					mPref.synFreqency(mContext, 
							Integer.parseInt(getResources().getStringArray(R.array.sync_freq_values)[spinner_sync_freq.getSelectedItemPosition()]));
					SyncAlarm mSyncAlarm = new SyncAlarm();
					mSyncAlarm.startSyncAlarm(mContext);				
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Initial enabled state, so a spinner shown while sync is off cannot be changed.
		spinner_sync_freq.setEnabled(mPref.sync(mContext));
		
		//
		// Sync SW2
		//
		final Switch prefSW2 = (Switch) findViewById(R.id.switch_sync_sw2);
		prefSW2.setChecked(mPref.syncSW2(mContext));
		prefSW2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the stored flag in the same way as the other switches. This handler
				// builds SyncAlarm with the context constructor before restarting the alarm.
				mPref.syncSW2(mContext, !mPref.syncSW2(mContext)) ;
				SyncAlarm alarm = new SyncAlarm(mContext);
				alarm.startSyncAlarm(mContext);
			}
		});
		//
		// Terms and Conditions
		//
		TextView toc = findViewById(R.id.company_terms_and_conditions);
		toc.setTextColor(Color.BLUE);
		toc.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		      Intent i = new Intent(Intent.ACTION_VIEW);
		      // ACTION_VIEW with an http URI lets the system pick an app that can show the page.
		      i.setData(Uri.parse("http://www.widget-vendor.example/toc.html"));
		      startActivity(i);
		   }
		});
		//
		// Debug
		if(FitItErrorLog.Log_show_in_Pref() == true) {
			TextView debug = findViewById(R.id.debug);
			debug.setVisibility(View.VISIBLE);
			debug.setText(mPref.showDebug(mContext).length()!=0? mPref.showDebug(mContext): "*** Nothing is in Debug ***");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		  // Adds the items from the preference menu resource, including the refresh item handled
		  // below.
		  getMenuInflater().inflate(R.menu.preference, menu);
		  return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Returns true only for the refresh item, which marks it consumed; any other item goes to
	    // the superclass.
	    switch (item.getItemId()) {
        case R.id.action_refresh:
            // force a refresh of all widgets
            FitItErrorLog.Log_d(TAG,"R.id.action_refresh");
			// Unlike the switch handlers, a refresh sends to all twelve providers without checking
			// whether each widget is shown. Each intent names its provider class, and its action
			// string must match the receiver's exactly, including the capital letters in the
			// Device action.
			Intent stackviewIntent = new Intent(this, FitItProWidgetProviderStackView.class);
			stackviewIntent.setAction("com.dallerex.fititsw2.stackview.FORCE_REFRESH_ACTION");
            // Unlike the switch handlers, these are direct sendBroadcast calls with explicit
            // component intents, not PendingIntents, so no cancel handling is needed.
            sendBroadcast(stackviewIntent);
			Intent deviceIntent = new Intent(this, FitItProWidgetProviderDevice.class);
			deviceIntent.setAction("com.dallerex.fititsw2.Device.FORCE_REFRESH_ACTION");
            sendBroadcast(deviceIntent);
			Intent waterIntent = new Intent(this, FitItProWidgetProviderWater.class);
			waterIntent.setAction("com.dallerex.fititsw2.water.FORCE_REFRESH_ACTION");
            sendBroadcast(waterIntent);
			Intent activityIntent = new Intent(this, FitItProWidgetProviderActivity.class);
			activityIntent.setAction("com.dallerex.fititsw2.activity.FORCE_REFRESH_ACTION");
            sendBroadcast(activityIntent);
			Intent caloriesIntent = new Intent(this, FitItProWidgetProviderCalories.class);
			caloriesIntent.setAction("com.dallerex.fititsw2.calories.FORCE_REFRESH_ACTION");
            sendBroadcast(caloriesIntent);
			Intent distanceIntent = new Intent(this, FitItProWidgetProviderDistance.class);
			distanceIntent.setAction("com.dallerex.fititsw2.distance.FORCE_REFRESH_ACTION");
            sendBroadcast(distanceIntent);
			Intent foodIntent = new Intent(this, FitItProWidgetProviderFood.class);
			foodIntent.setAction("com.dallerex.fititsw2.food.FORCE_REFRESH_ACTION");
            sendBroadcast(foodIntent);
			Intent sleepIntent = new Intent(this, FitItProWidgetProviderSleep.class);
			sleepIntent.setAction("com.dallerex.fititsw2.sleep.FORCE_REFRESH_ACTION");
            sendBroadcast(sleepIntent);
			Intent stairsIntent = new Intent(this, FitItProWidgetProviderStairs.class);
			stairsIntent.setAction("com.dallerex.fititsw2.stairs.FORCE_REFRESH_ACTION");
            sendBroadcast(stairsIntent);
			Intent stepsIntent = new Intent(this, FitItProWidgetProviderSteps.class);
			stepsIntent.setAction("com.dallerex.fititsw2.steps.FORCE_REFRESH_ACTION");
            sendBroadcast(stepsIntent);
			Intent weightIntent = new Intent(this, FitItProWidgetProviderWeight.class);
			weightIntent.setAction("com.dallerex.fititsw2.weight.FORCE_REFRESH_ACTION");
            sendBroadcast(weightIntent);
			Intent scaleIntent = new Intent(this, FitItProWidgetProviderScale.class);
			scaleIntent.setAction("com.dallerex.fititsw2.Scale.FORCE_REFRESH_ACTION");
            sendBroadcast(scaleIntent);
            break;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	    return true;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()){
		// Only logs which item was picked and returns false for every item, so the click is always
		// reported as not consumed.
		case POPUP_MENU_REFRESH:
			FitItErrorLog.Log_d(TAG,"POPUP_MENU_REFRESH");
			break;
		default:
			FitItErrorLog.Log_d(TAG,"default");
			break;		
		}
		return false;
	}	
   
	
    /**
     * Inner class, so it reads mPref and mContext and calls findViewById on the outer activity.
     * doInBackground runs off the main thread, and onPostExecute runs on it.
     */
    private class PreferenceGetUserInfoTask extends AsyncTask<Void, Void, UserInfo>
    {
      @Override
      protected UserInfo doInBackground(Void... params) {
          // The API base URL, web URL and consumer key and secret come from the preference object
          // with no context, while the user id and the user's token and secret come from stored
          // preferences.
          String apiBaseUrl = mPref.apiBaseUrl();
          String webBaseUrl = mPref.webBaseUrl();
          String consumerKey = mPref.consumerKey();
          String consumerSecret = mPref.consumerSecret();
          String userId = mPref.userId(mContext);
          
          String token = mPref.token(mContext);
          String tokenSecret =  mPref.tokenSecret(mContext);
          
      	// Each run builds new in-memory caches and subscription storage, so nothing carries over
      	// between runs of the task.
      	FitbitAPIEntityCache entityCache = new FitbitApiEntityCacheMapImpl();
        FitbitApiCredentialsCache credentialsCache = new FitbitApiCredentialsCacheMapImpl();
        FitbitApiSubscriptionStorage subscriptionStore = new FitbitApiSubscriptionStorageInMemoryImpl();
        
        FitbitApiClientAgent apiClientAgent = 
        		new FitbitApiClientAgent( apiBaseUrl, webBaseUrl, credentialsCache);
        FitbitAPIClientService<FitbitApiClientAgent> apiClientService = 
        		new FitbitAPIClientService<FitbitApiClientAgent>( apiClientAgent,
                consumerKey, consumerSecret, credentialsCache, entityCache, subscriptionStore);
        
    	// The user detail and the credential object are both keyed by the stored user id; the
    	// client service finds the credentials for a request through that id.
    	LocalUserDetail user = new LocalUserDetail( userId);
    	APIResourceCredentials resourceCredentials = new APIResourceCredentials( userId, token, tokenSecret);   	
        // The token and secret go into the constructor and are also set again as the access token
        // pair.
        resourceCredentials.setAccessToken( token);
        resourceCredentials.setAccessTokenSecret( tokenSecret);        
        // store the resource credentials for this session
        apiClientService.saveResourceCredentials( user, resourceCredentials);
        
        // Stays null when the API call throws, and onPostExecute reads null as "keep the stored
        // values".
        UserInfo userInfo = null;
        try {
			// A network call, which is why it runs here in doInBackground. Only FitbitAPIException
			// is caught, and it is logged and turned into a null result.
			userInfo = apiClientService.getClient().getUserInfo( user); 
		} catch (FitbitAPIException e) {
			FitItErrorLog.Log_d(TAG, "GetUserInfoTask doInBackground: exception in getUserInfo()");
		}        
        return userInfo;
      }
	
      @Override
      protected void onPostExecute(UserInfo userInfo) {
        // On success the new name and time zone are first saved to preferences, so the next
        // opening of the screen shows them at once, and then written to the two text views.
        if (userInfo != null) {
          mPref.fullName(mContext, userInfo.getFullName());
          mPref.timezone(mContext, userInfo.getTimezone());
          ((TextView) findViewById(R.id.name_text)).setText(userInfo.getFullName());
          ((TextView) findViewById(R.id.timezone_text)).setText(userInfo.getTimezone());
        }
      }
    }   
}
