/*
 * Refreshes StorageManager's cached free space for the album path and reports it. The query and
 * the store happen under the manager's lock. The callback, if one is set, runs on the handler's
 * thread when a handler is given and on the running thread otherwise.
 */
package media;

import android.os.Handler;

public class SpaceUpdater implements Runnable {

    public final StorageManager storage;
    public final StorageManager.SpaceCallback callback;
    public final Handler handler;
    public SpaceUpdater(StorageManager storage, StorageManager.SpaceCallback callback,Handler handler) {
        this.storage = storage;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void run() {
        synchronized (this.storage.lock) {
            this.storage.remainingSpace = this.storage.getAvailableSpace(this.storage.albumPath);
        }
        if (callback != null) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The value is read when the post runs, outside the lock, so it may
                        // already reflect a later update.
                        callback.onSpaceAvailable(storage.remainingSpace);
                    }
                });
            } else {
                callback.onSpaceAvailable(storage.remainingSpace);
            }
        }
    }
}
