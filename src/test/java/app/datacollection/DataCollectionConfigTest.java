/*
 * Checks the sources DataCollectionConfig reads its enabled flag from, building a fresh config at
 * each step so that each change is picked up at construction. With nothing set the flag is true,
 * and a false manifest meta-data value turns it off. A true value stored in device-protected
 * shared preferences then turns it back on over the meta-data.
 */
package app.datacollection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataCollectionConfigTest {

    @Test
    public void storedPreferenceWinsOverManifestMetadata() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new DataCollectionConfig(context, "k", null).dataCollectionEnabled);

        Bundle metaData = new Bundle();
        metaData.putBoolean("firebase_data_collection_default_enabled", false);
        // The meta-data goes onto the shadowed package info of this app, where the next
        // construction reads it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionConfig(context, "k", null).dataCollectionEnabled);

        // The preferences file name ends with the same key "k" that is passed to the constructor.
        context.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:k", Context.MODE_PRIVATE)
                .edit().putBoolean("firebase_data_collection_default_enabled", true).commit();
        assertTrue(new DataCollectionConfig(context, "k", null).dataCollectionEnabled);
    }
}
