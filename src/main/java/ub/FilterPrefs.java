package ub;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import settings.CameraLimits;

/**
 * Filter preferences: the selection and per-filter amounts in the default preferences, beauty
 * per camera facing in that camera's own file (the camera limits' per-facing preferences).
 */
public class FilterPrefs {

    public static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences preferences(Context context, boolean front) {
        return CameraLimits.getCameraPreferences(context, front);
    }

    public static int getFilterId(Context context) {
        try {
            // The id is stored as a string. A missing key gives "0", and text that is not a number
            // also gives 0.
            return Integer.parseInt(preferences(context).getString("filter_pref_filter_id", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float getFilterAmount(Context context, int filterId) {
        // Each filter has its own key, and an unset amount counts as 1.
        return preferences(context).getFloat("filter_pref_filter_amount_" + filterId, 1f);
    }
}
