package task;

import export.VideoExporter;

/**
 * Bridges exporter progress to the video save task.
 */
public class ProgressForwarder implements VideoExporter.ProgressListener {
    public final VideoSaveTask task;

    public ProgressForwarder(VideoSaveTask task) {
        this.task = task;
    }
}
