package launch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts activities, reporting with false instead of throwing when none can take the intent.
 */
public final class ActivityLauncher {
    public static boolean start(Context context, Intent intent) {
        return startActivitySafely(context, intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    public static boolean tryStart(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * Views the media with its type and a read grant; the internal viewer is looked for in this
     * package only.
     */
    public static boolean viewMedia(Context context, Uri uri, boolean internalViewer) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The type may be null for an unknown uri; the intent then carries none.
        intent.setDataAndType(uri, context.getContentResolver().getType(uri));
        // The viewer needs this grant to read a content uri it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (internalViewer) {
            // Only this package is searched; if nothing here takes it, false comes back.
            intent.setPackage(context.getPackageName());
        }
        return startActivitySafely(context, intent);
    }
}
