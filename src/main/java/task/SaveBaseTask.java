/*
 * Fields shared by bitmap or byte save tasks: input bitmap or encoded data, processor, timestamp,
 * orientation, location, and the width a subclass records.
 */
package task;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;

import image.pipeline.ImageProcessor;

public abstract class SaveBaseTask extends CallbackTask {
    public ImageProcessor processor;
    public long timestamp;
    public int width = 0;
    public int orientation;
    public Location location;
    public byte[] data;
    public Bitmap bitmap;

    public SaveBaseTask(Context context, Handler handler) {
        super(context, handler);
    }

}
