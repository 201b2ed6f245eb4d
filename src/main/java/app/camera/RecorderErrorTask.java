/*
 * Posted to the main handler by VideoCameraController's error callbacks, it reports a recorder
 * error on that thread.
 */
package app.camera;

import android.media.MediaRecorder;

import events.StateNotifier.StateChangeEvent;

import peach.lib.camera.listener.CameraErrorType;
import peach.lib.camera.listener.CameraException;

/**
 * Runnable to handle media recorder errors in ui thread.
 */
public final class RecorderErrorTask implements Runnable {

	public final VideoCameraController cameraController;
	public final int what;
	public final int extra;
	public final Exception ex;

	public RecorderErrorTask(VideoCameraController cameraController,
			int what, int extra, Exception ex) {
		this.cameraController = cameraController;
		this.what = what;
		this.extra = extra;
		this.ex = ex;
	}

	@Override
	public void run() {
		String message = "MediaRecorder error. what=" + what + ". extra=" + extra;
		// Only MEDIA_RECORDER_ERROR_UNKNOWN stops the recording and rechecks free space; every
		// code then dispatches ERROR_RECORDING and reports a CameraException whose cause is ex,
		// which is null when the error came from the three-argument callback.
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
			cameraController.stopRecording();
			cameraController.checkStorageSpace();
			break;
		}
		cameraController.eventBus.dispatch(
				new StateChangeEvent(cameraController.eventBus, CameraErrorType.ERROR_RECORDING));
		cameraController.reportError(CameraErrorType.ERROR_RECORDING, new CameraException(message, ex));
	}
}
