package com.dallerex.fititsw2.preferences;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;

import com.dallerex.fititsw2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FitItProPreferenceActivityTest {

    @Test
    public void opensWithTheStoredUnitAndSyncSettingsOnItsSwitches() {
        Context context = RuntimeEnvironment.getApplication();
        FitItProPreference pref = new FitItProPreference(context);
        pref.distanceInKm(context, false);
        pref.volumeInOz(context, true);
        pref.sync(context, false);

        FitItProPreferenceActivity activity = Robolectric.setupActivity(FitItProPreferenceActivity.class);

        assertFalse(((Switch) activity.findViewById(R.id.switch_show_in_kilometer)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_show_weight_in_kg)).isChecked());
        assertTrue(((Switch) activity.findViewById(R.id.switch_show_volume_in_oz)).isChecked());
        assertFalse(((Switch) activity.findViewById(R.id.switch_update_freq)).isChecked());
        assertFalse(activity.findViewById(R.id.spinner_sync_freq).isEnabled());
        assertTrue(((Switch) activity.findViewById(R.id.switch_sync_sw2)).isChecked());
    }
}
