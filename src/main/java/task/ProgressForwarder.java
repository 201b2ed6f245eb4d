/*
 * Relays each progress value from VideoExporter to the edit task's handler thread by posting a
 * ProgressUpdater.
 */
package task;

import export.VideoExporter;

public class ProgressForwarder implements VideoExporter.ProgressListener {
    public final EditVideoTask task;

    public ProgressForwarder(EditVideoTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(double p) {
        task.handler.post(new ProgressUpdater(this, p));
    }
}
