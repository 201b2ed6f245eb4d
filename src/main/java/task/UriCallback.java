/*
 * Receives the Uri produced by a save task, null when nothing was saved.
 */
package task;

import android.net.Uri;

public interface UriCallback {
    void onUriReady(Uri uri);
}
