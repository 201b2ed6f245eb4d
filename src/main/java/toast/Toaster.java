/*
 * Shows the string resource messageId as a short toast in the given context.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toast messages.
 */
public final class Toaster {
    public static void show(Context context, int messageId) {
        Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }
}
