/*
 * Applies one export progress value to the video editor's progress bar on the handler thread.
 */
package task;

import app.editor.VideoEditFragment;

public class ProgressUpdater implements Runnable {
    public final ProgressForwarder listener;
    public final double progress;

    public ProgressUpdater(ProgressForwarder listenerWrapper, double progress) {
        this.listener = listenerWrapper;
        this.progress = progress;
    }

    @Override
    public void run() {
        EditTaskExecutor.Callback callback = listener.task.callback;
        double progress = this.progress;
        VideoEditFragment.SaveListener saveListener = (VideoEditFragment.SaveListener) callback;
        // A negative value switches to indeterminate; otherwise the fraction is scaled by 1000 and
        // rounded, so 0.4567 shows as 457.
        if (progress < 0.0d) {
            saveListener.fragment.progressBar.setIndeterminate(true);
        } else {
            saveListener.fragment.progressBar.setIndeterminate(false);
            saveListener.fragment.progressBar.setProgress((int) Math.round(progress * 1000.0d));
        }
    }
}
