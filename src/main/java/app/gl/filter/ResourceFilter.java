/*
 * Adds a second texture decoded from an Android resource. bindUniforms loads it on the GL thread
 * the first time it is needed, binds it with index 1, then runs the inherited bindings. Changing
 * the resource queues deletion of the old texture, so the next draw reloads it.
 */
package app.gl.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import glutil.GlUtil;

public class ResourceFilter extends QueuedFilter {

    public Context context;
    public int textureId;
    public int resourceId;

    // Constructor
    public ResourceFilter(Context context, String name) {
        super(name);

        this.context = context;

        textureId = 0;
        resourceId = 0;
    }

    // Setter //

    public synchronized ResourceFilter setResource(int resourceId) {
        this.resourceId = resourceId;

        // Deletion is added to the inherited queue rather than done here. The id is checked again
        // when the runnable runs.
        if (textureId != 0) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (textureId != 0) {
                        GlUtil.deleteTexture(textureId);
                        textureId = 0;
                    }
                }
            };

            if (queue == null) {
                queue = new ArrayList<Runnable>();
            }

            queue.add(runnable);
        }

        return this;
    }


    @Override
    public void destroy() {
        if (textureId != 0) {
            GlUtil.deleteTexture(textureId);
            textureId = 0;
        }
        super.destroy();
    }

    @Override
    public void clearSize() {
        super.clearSize();

        // Only forgets the id, so the next bindUniforms decodes the resource again.
        textureId = 0;
    }

    // Start : CALLS IN GL THREAD ///

    @Override
    public synchronized void bindUniforms() {
        // A resourceId of zero or below means no extra texture.
        if (textureId == 0 && resourceId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            textureId = GlUtil.loadTexture(bitmap);
            bitmap.recycle();
        }

        if (textureId != 0) {
            bindTexture(textureId, 1);
        }

        GlUtil.checkGlError("onPreDraw");

        // Bind input texture
        super.bindUniforms();
    }

    /// End : CALLS IN GL THREAD
}
