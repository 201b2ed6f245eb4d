/*
 * Built for EditTaskExecutor's single thread. run exports source through pipeline to fd and
 * outputPath, with progress forwarded by a ProgressForwarder, then posts the outcome to handler.
 * An exception from the export is caught and passed on, so both posts still happen.
 */
package task;

import android.net.Uri;
import android.os.Handler;

import java.io.FileDescriptor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import edit.EditOptions;
import export.VideoExporter;
import image.pipeline.FilterPipeline;

/**
 * Exports the edited video on the executor's thread and reports progress and the result on the
 * handler: a SaveResultHandler, then the callback's onComplete.
 */
public class EditVideoTask implements Runnable {
    public final EditTaskExecutor executor;
    public final Handler handler;
    public final EditTaskExecutor.Callback callback;
    public final Uri source;
    public final String outputPath;
    public final FileDescriptor fd;
    public final EditOptions options;
    public final FilterPipeline pipeline;
    /**
     * Holds the Future of this task's submission; run itself never reads it.
     */
    public final AtomicReference<Future> futureRef;

    public EditVideoTask(EditTaskExecutor executor, Handler handler, EditTaskExecutor.Callback callback, Uri source,
            String outputPath, FileDescriptor fd, EditOptions options, FilterPipeline pipeline,
            AtomicReference<Future> futureRef) {
        this.executor = executor;
        this.handler = handler;
        this.callback = callback;
        this.source = source;
        this.outputPath = outputPath;
        this.fd = fd;
        this.options = options;
        this.pipeline = pipeline;
        this.futureRef = futureRef;
    }

    @Override
    public void run() {
        // Stays null when the export finishes without throwing.
        Exception error = null;
        try {
            new VideoExporter(executor.context, source, pipeline, fd, outputPath, new ProgressForwarder(this)).export();
        } catch (Exception e) {
            error = e;
        }
        // Both posts go to the same handler, so the result handler runs before onComplete.
        handler.post(new SaveResultHandler(this, error));
        handler.post(callback::onComplete);
    }
}
