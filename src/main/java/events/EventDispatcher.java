/*
 * Holds capture listeners keyed by client id and delivers typed events to them on the main thread.
 * Each event class carries its payload, and deliver maps the event's class to one listener
 * callback. dispatch and flush both post to the main handler, so every callback runs there in the
 * map's insertion order, whichever thread made the call.
 */
package events;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The capture listeners by client id; every event reaches each of them on the main thread.
 */
public class EventDispatcher extends LinkedHashMap<String, CaptureListener> {
    /**
     * Every callback runs on the thread of this handler.
     */
    public final Handler mainHandler;

    /**
     * Base of the events; the dispatcher field comes from the constructor, and deliver does not
     * read it.
     */
    public static class Event {
        public final EventDispatcher dispatcher;

        public Event(EventDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }
    }

    public static class MediaSavedEvent extends Event {
        public final Uri uri;

        public MediaSavedEvent(EventDispatcher dispatcher, Uri uri) {
            super(dispatcher);
            this.uri = uri;
        }
    }

    public static class PictureSavedEvent extends Event {
        public PictureSavedEvent(EventDispatcher dispatcher) {
            super(dispatcher);
        }
    }

    public static class SpaceAvailableEvent extends Event {
        public final long availableSpace;

        public SpaceAvailableEvent(EventDispatcher dispatcher, long availableSpace) {
            super(dispatcher);
            this.availableSpace = availableSpace;
        }
    }

    public static class RecordingStartedEvent extends Event {
        public RecordingStartedEvent(EventDispatcher dispatcher) {
            super(dispatcher);
        }
    }

    public static class RecordingStoppedEvent extends Event {
        public final int cause;

        public RecordingStoppedEvent(EventDispatcher dispatcher, int cause) {
            super(dispatcher);
            this.cause = cause;
        }
    }

    public EventDispatcher(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * Putting a listener under an id already in the map replaces the old one, so each client gets
     * each event one time.
     */
    public void dispatch(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looping over a copy lets a listener add or remove listeners from within its
                // callback without breaking the loop.
                for (CaptureListener listener : new ArrayList<>(values())) {
                    deliver(listener, event);
                }
            }
        });
    }

    /**
     * Objects of any other class go to no callback. A picture saved event opens the capture
     * review.
     */
    public static void deliver(CaptureListener listener, Object event) {
        if (event instanceof MediaSavedEvent) {
            listener.onMediaSaved(((MediaSavedEvent) event).uri);
        } else if (event instanceof PictureSavedEvent) {
            listener.showCaptureReview();
        } else if (event instanceof SpaceAvailableEvent) {
            listener.showLowStorage(((SpaceAvailableEvent) event).availableSpace);
        } else if (event instanceof RecordingStartedEvent) {
            listener.onRecordingStarted();
        } else if (event instanceof RecordingStoppedEvent) {
            listener.onRecordingStopped(((RecordingStoppedEvent) event).cause);
        }
    }

    /**
     * Called once a photo is queued for saving: the listeners play the capture animation.
     */
    public void flush() {
        // Posted like dispatch, so the animation is delivered in order with the events posted
        // before it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CaptureListener listener : new ArrayList<>(values())) {
                    listener.playCaptureAnimation();
                }
            }
        });
    }
}
