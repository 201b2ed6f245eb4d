/*
 * Holds camera listeners keyed by tag and posts each event to all of them on the main thread. The
 * two marker objects are compared by identity, so only these instances trigger their callbacks. A
 * state change event carries the error type passed to onError.
 */
package events;

import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import peach.lib.camera.listener.CameraErrorType;

/**
 * The camera state listeners by tag. Events are delivered on the main thread: the opening event
 * calls onPreviewStarted, the opened event onPreviewStopped, a state change onError.
 */
public class StateNotifier extends LinkedHashMap<String, CameraListener> {
    public final Handler mainHandler;
    /**
     * Events with no data; only these exact instances match in dispatch.
     */
    public final Object openingEvent = new Object();
    public final Object openedEvent = new Object();

    public static class StateChangeEvent {
        public final StateNotifier notifier;
        public final CameraErrorType type;

        public StateChangeEvent(StateNotifier notifier, CameraErrorType type) {
            this.notifier = notifier;
            this.type = type;
        }
    }

    public StateNotifier(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void dispatch(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A copy is looped over, so a listener can change the map from its callback.
                for (CameraListener listener : new ArrayList<>(values())) {
                    if (event == openingEvent) {
                        listener.onPreviewStarted();
                    } else if (event == openedEvent) {
                        listener.onPreviewStopped();
                    } else if (event instanceof StateChangeEvent) {
                        // Any other object reaches no callback.
                        listener.onError(((StateChangeEvent) event).type);
                    }
                }
            }
        });
    }
}
