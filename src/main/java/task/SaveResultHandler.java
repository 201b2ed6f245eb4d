package task;

import app.editor.BaseEditorFragment;
import editor.VideoEditorFragment;
import export.ExportSettings;
import helpers.Toasts;
import media.VideoInfo;
import storage.SaveTarget;

import java.util.concurrent.Future;

import peach.app.feelka.R;

/**
 * Finishes a video save on the UI thread: success, failure, or user cancel.
 */
public class SaveResultHandler implements Runnable {
    public final VideoSaveTask task;
    public final Exception error;

    public SaveResultHandler(VideoSaveTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        boolean successful = false;
        if (this.error == null) {
            VideoSaveTask task = this.task;
            SaveWorker.Callback callback = task.callback;
            String outputPath = task.outputPath;
            VideoInfo videoInfo = task.videoInfo;
            VideoEditorFragment.SaveListener listener = (VideoEditorFragment.SaveListener) callback;
            String tag = listener.this$0.tag;
            // The destination is prepared lazily; if it is still null after prepare, the save
            // counts as failed.
            if (listener.val$a.destination == null) {
                listener.val$a.prepare();
            }
            if (listener.val$a.destination != null) {
                successful = true;
            }
            if (successful) {
                ExportSettings settings = listener.this$0.exportSettings;
                SaveTarget output = listener.val$a;
                output.finish(settings.width, settings.height, settings.frameRate);
                listener.this$0.onSaveCompleted(listener.val$a.destination);
            } else {
                listener.hideProgress();
                listener.this$0.onSaveFailed();
            }
        } else {
            Future future = (Future) this.task.futureRef.get();
            // An error counts as a failure unless the task's future was cancelled, which shows a
            // cancel message instead.
            if (future == null || !future.isCancelled()) {
                VideoEditorFragment.SaveListener listener = (VideoEditorFragment.SaveListener) this.task.callback;
                String tag = listener.this$0.tag;
                listener.hideProgress();
                listener.this$0.onSaveFailed();
            } else {
                VideoEditorFragment.SaveListener listener = (VideoEditorFragment.SaveListener) this.task.callback;
                String tag = listener.this$0.tag;
                listener.hideProgress();
                listener.this$0.setProgressVisible(false);
                BaseEditorFragment fragment = listener.this$0;
                Toasts.show(fragment.context, R.string.save_cancel);
            }
        }
    }
}
