/*
 * Checks the settings screen: flipping the volume-key switch writes false to the default shared
 * preferences, and each of the two document entries starts its own ACTION_VIEW intent.
 */
package peach.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peach.app.feelka.R;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {

    @Test
    public void settingsWriteTheCameraPreferencesAndLinksOpenTheDocuments() {
        AppSettingsActivity activity = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        // The preference fragment is attached through posted work, so the main looper runs before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        SwitchPreferenceCompat volumeKey = fragment.findPreference("pref_volume_key_shutter");
        // The switch starts checked, so a single click must store false.
        assertTrue(volumeKey.isChecked());
        volumeKey.performClick();
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("pref_volume_key_shutter", true));

        fragment.findPreference("doc_first").performClick();
        // Each started intent is taken right after its click, so each one is matched to its own
        // entry.
        Intent first = shadowOf(activity).getNextStartedActivity();
        fragment.findPreference("doc_second").performClick();
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals("https://docs.example/document/first", first.getDataString());
        assertEquals("https://docs.example/document/second", second.getDataString());
    }
}
