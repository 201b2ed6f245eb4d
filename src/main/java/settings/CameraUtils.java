package settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class CameraUtils {
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * True when this package itself has a viewer for images.
     */
    public static boolean isInternalGalleryEnabled(Context context) {
        // setPackage limits resolution to this package, so viewers in other apps do not count.
        Intent intent = new Intent(Intent.ACTION_VIEW).setType("image/*").setPackage(context.getPackageName());
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
