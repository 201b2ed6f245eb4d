/*
 * Reports the end of a video edit task to the editor fragment; the task's callback must be a
 * VideoEditFragment.SaveListener. Without an error the save counts as successful once the saver
 * has a uri, and then the saved file's metadata gets the fragment's width, height and duration and
 * onSaveSuccess runs. Any other outcome deletes the output file.
 */
package task;

import app.editor.BaseEditorFragment;
import app.editor.VideoEditFragment;
import media.VideoSaver;
import toast.Toaster;
import video.VideoSize;

import java.util.concurrent.Future;

import peach.app.feelka.R;

public class SaveResultHandler implements Runnable {
    public final EditVideoTask task;
    public final Exception error;

    public SaveResultHandler(EditVideoTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        boolean successful = false;
        if (this.error == null) {
            EditVideoTask task = this.task;
            EditTaskExecutor.Callback callback = task.callback;
            String outputPath = task.outputPath;
            VideoEditFragment.SaveListener listener = (VideoEditFragment.SaveListener) callback;
            String tag = listener.fragment.tag;
            // A missing uri is created or looked up first; success is judged by the uri after that
            // call.
            if (listener.saver.uri == null) {
                listener.saver.getOrInsertUri();
            }
            if (listener.saver.uri != null) {
                successful = true;
            }
            if (successful) {
                VideoSize settings = listener.fragment.videoSize;
                VideoSaver output = listener.saver;
                output.updateMetadata(settings.width, settings.height, settings.duration);
                listener.fragment.onSaveSuccess(listener.saver.uri);
            } else {
                listener.deleteOutputFile();
                listener.fragment.onSaveFailed();
            }
        } else {
            Future future = (Future) this.task.futureRef.get();
            // A null future counts as not cancelled and is reported as a failure; a cancelled one
            // only hides progress and shows the cancel toast.
            if (future == null || !future.isCancelled()) {
                VideoEditFragment.SaveListener listener = (VideoEditFragment.SaveListener) this.task.callback;
                String tag = listener.fragment.tag;
                listener.deleteOutputFile();
                listener.fragment.onSaveFailed();
            } else {
                VideoEditFragment.SaveListener listener = (VideoEditFragment.SaveListener) this.task.callback;
                String tag = listener.fragment.tag;
                listener.deleteOutputFile();
                listener.fragment.setProgressVisible(false);
                BaseEditorFragment fragment = listener.fragment;
                Toaster.show(fragment.context, R.string.save_cancel);
            }
        }
    }
}
