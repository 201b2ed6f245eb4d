package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import events.DataCollectionDelegate;

/**
 * Manages data collection config for one app.
 */
public class DataCollectionConfig {

  public final Context context;
  public final SharedPreferences preferences;
  public final DataCollectionDelegate delegate;

  // Whether data collection is enabled. Takes into account the default value and opt-out data from
  // preferences.
  public boolean dataCollectionEnabled;

  // Whether default data collection is enabled. By default, data collection is enabled, but it
  // can be set in the config using firebase_data_collection_default_enabled.
  private static final String MANIFEST_METADATA_COLLECTION_DEFAULT_ENABLED =
          "firebase_data_collection_default_enabled";

  private static final String PREFERENCES_NAME = "com.google.firebase.common.prefs";

  // Enabled flag stored in preferences.
  private static final String DATA_COLLECTION_ENABLED_PREFS_NAME =
          "firebase_data_collection_default_enabled";

  /**
   * The persistence key is appended to the shared preference file name, so each key gets its own
   * stored opt-out flag.
   */
  public DataCollectionConfig(
          Context context, String persistenceKey, DataCollectionDelegate delegate) {
    // Preferences live in device protected storage where available.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From API 24 the context is swapped for its device protected storage context, so the flag
      // can be read before the user unlocks the device.
      context = context.createDeviceProtectedStorageContext();
    }
    this.context = context;
    preferences =
            this.context.getSharedPreferences(PREFERENCES_NAME + ":" + persistenceKey, Context.MODE_PRIVATE);
    this.delegate = delegate;
    dataCollectionEnabled = readAutoDataCollectionEnabled();
  }

  /**
   * Evaluates if data collection is enabled. If not set, uses the default.
   */
  private boolean readAutoDataCollectionEnabled() {
    // Check if data collection setting is set in preferences.
    if (preferences.contains(DATA_COLLECTION_ENABLED_PREFS_NAME)) {
      // An explicit stored value always wins over the manifest metadata and the default.
      return preferences.getBoolean(DATA_COLLECTION_ENABLED_PREFS_NAME, true);
    }

    // A missing package name falls through to the enabled default instead of failing construction.
    try {
      // Check if manifest metadata has the setting
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null
                && applicationInfo.metaData != null
                && applicationInfo.metaData.containsKey(MANIFEST_METADATA_COLLECTION_DEFAULT_ENABLED)) {
          // Manifest metadata is used only when the key is present; an absent key or absent
          // metadata bundle leaves collection enabled.
          return applicationInfo.metaData.getBoolean(MANIFEST_METADATA_COLLECTION_DEFAULT_ENABLED);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
    }

    // Default is enabled.
    return true;
  }
}
