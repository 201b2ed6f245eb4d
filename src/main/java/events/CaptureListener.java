/*
 * Callbacks a capture client gets for storage, capture review, recording and saved media.
 */
package events;

import android.net.Uri;

public interface CaptureListener {
    void showLowStorage(long availableSpace);

    void playCaptureAnimation();

    void showCaptureReview();

    void onReviewDone();

    void onRecordingStarted();

    void onRecordingStopped(int cause);

    void onMediaSaved(Uri uri);
}
