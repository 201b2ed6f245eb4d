package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Runs its callbacks on every time tick; its owner registers it for ACTION_TIME_TICK.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    public final Context context;
    public final ArrayList<Runnable> callbacks = new ArrayList<>();

    public TimeTickReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs over a copy, so a callback may add or remove callbacks without a
        // ConcurrentModificationException.
        for (Runnable callback : new ArrayList<>(callbacks)) {
            callback.run();
        }
    }
}
