/*
 * Loads the bitmap of an ImageSource off the caller's thread, then either installs it in the image
 * editor or closes the editor with an error. run keeps source only when a bitmap was loaded, and
 * onComplete treats a null source as failure. The callback must be an
 * ImageEditorFragment.LoadCallback, as onComplete casts it.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;

import analytics.Analytics;
import app.camera.util.TextConcat;
import app.editor.BaseEditorFragment;
import app.editor.ImageEditorFragment;
import exif.ExifUtils;
import image.pipeline.FilterPipeline;
import toast.Toaster;
import util.ImageSource;

import java.io.IOException;

import peach.app.feelka.R;

public class LoadImageTask extends CallbackTask {
    public ImageLoadCallback callback;
    public ImageSource source;
    public Exception error;

    public LoadImageTask(Context context, Handler handler, ImageLoadCallback callback) {
        super(context, handler);
        this.callback = callback;
        this.error = null;
    }

    @Override
    public void onComplete() {
        if (callback != null) {
            if (source != null) {
                ImageEditorFragment.LoadCallback callback = (ImageEditorFragment.LoadCallback) this.callback;
                FilterPipeline renderer = callback.fragment.renderer;
                // The renderer is locked while the source is swapped in, then a render is
                // requested and the progress indicator hidden.
                synchronized (renderer) {
                    renderer.setSource(source, true);
                }
                GLSurfaceView glSurfaceView = callback.fragment.renderView;
                if (glSurfaceView != null) {
                    glSurfaceView.requestRender();
                }
                callback.fragment.setProgressVisible(false);
            } else {
                // On failure a toast is shown, the editor finishes, and an editor_error analytics
                // event records ERROR_OPEN_IMAGE with the image size from ExifUtils and, if
                // present, the exception message.
                Exception loadError = this.error;
                ImageLoadCallback callback = this.callback;
                Toaster.show(((ImageEditorFragment.LoadCallback) callback).fragment.context, R.string.message_invalid_media_file);
                ImageEditorFragment.LoadCallback editorCallback = (ImageEditorFragment.LoadCallback) callback;
                editorCallback.fragment.finishWithResult();
                BaseEditorFragment fragment = editorCallback.fragment;
                Point imageSize = ExifUtils.getImageSize(fragment.context, fragment.sourceUri);
                String baseMessage = TextConcat.concat("ERROR_OPEN_IMAGE", "_").append(imageSize.x).append("x").append(imageSize.y).toString();
                String message = baseMessage;
                if (loadError != null) {
                    message = TextConcat.concat(baseMessage, ":").append(loadError.getMessage()).toString();
                }
                Context context = editorCallback.fragment.context;
                Bundle bundle = new Bundle();
                bundle.putString("error_message", message);
                Analytics.logEvent(context, "editor_error", bundle);
            }
        }
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // source must be set before run; an IOException is kept in error for the analytics
            // message.
            bitmap = this.source.loadBitmap();
        } catch (IOException e) {
            e.printStackTrace();
            this.error = e;
            this.source = null;
        }
        // A null bitmap with no exception also counts as failure; finishLoading runs only after a
        // successful load.
        if (bitmap != null) {
            this.source.finishLoading();
        } else {
            this.source = null;
        }
        dispatchResult();
    }
}
