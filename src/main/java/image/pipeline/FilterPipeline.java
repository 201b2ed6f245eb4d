/*
 * Runs one GL filter chain per frame. The head is chosen by setSource (an image input filter) or
 * markInputReady (the camera texture). It passes through the effect crop and flip, the color
 * stage, an optional grid, the transform stage and the effect rotation, and the last filter used
 * becomes lastOutput. updateViewport and outputFrame read lastOutput, so they belong after
 * drawFrame. Work from other callers waits in pendingTasks and pendingFrames until drawFrame or
 * destroy drains it on the render thread; this includes the destroy queued by release and filters
 * handed off by FilterStage.flushFilters.
 */
package image.pipeline;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import app.effects.BlendFilter;
import app.effects.PortraitEffectGroup;
import app.effects.ToneCurveFilterGroup;

import app.gl.filter.BaseFilter;
import app.gl.filter.FrameRecorder;
import glfilter.FlipFilter;
import app.gl.filter.GlContext;
import glfilter.InputFilter;
import app.gl.filter.CameraInputFilter;
import app.gl.filter.RotationFilter;
import glfilter.PendingFrame;
import glfilter.AspectCropFilter;
import app.gl.filter.GridFilter;
import app.gl.filter.ViewportFilter;

import pixels.PixelBuffer;
import preview.PreviewFrame;
import render.TextureManager;
import render.TextureRenderer;

import texture.TextureInfo;

import glutil.GlUtil;
import util.ImageSource;

public class FilterPipeline {

    public Context context;
    public ToneCurveFilterGroup colorStage;
    public TextureManager transformStage;
    public EffectStage effectStage;
    /**
     * Registered in order by the constructor; addStage gives each stage pendingFrames as its
     * outputQueue.
     */
    public ArrayList<FilterStage> stages = new ArrayList<>();
    /**
     * Filters no longer in use, destroyed at the start of the next drawFrame or destroy under this
     * queue's own lock.
     */
    public Queue<BaseFilter> pendingFrames = new LinkedList<>();
    /**
     * Jobs run at the start of drawFrame or destroy; reset clears them without running them.
     */
    public Queue<Runnable> pendingTasks = new LinkedList<>();
    /**
     * Last filter of the chain drawn by drawFrame; left unchanged when drawFrame returns early.
     */
    public BaseFilter lastOutput;
    /**
     * Head of the chain; drawFrame draws nothing while it is null.
     */
    public BaseFilter currentOutput;
    public InputFilter inputFilter = new InputFilter();
    public CameraInputFilter inputTexture = new CameraInputFilter();
    public ViewportFilter viewport = new ViewportFilter();
    public BaseFilter passthroughFilter = new GlContext();
    public FrameRecorder outputFilter = new FrameRecorder();
    /**
     * Created by setSize and used only when columns times rows is more than one.
     */
    public GridFilter sizeFilter;

    /**
     * updateViewport fits to this rectangle only when cropWidth and cropHeight are not both
     * positive.
     */
    public RectF cropRect;
    public int cropWidth;
    public int cropHeight;

    /**
     * Set by drawFrame from System.nanoTime and stamped onto the recorded frame by outputFrame.
     */
    public long frameTime;
    // While the grid is on: the frame one collage cell shows, read back for the capture
    public PreviewFrame previewFrame;

    public FilterPipeline(Context context) {
        this.context = context;
        colorStage = new ToneCurveFilterGroup(context);
        transformStage = new TextureManager(context);
        effectStage = new EffectStage();

        addStage(colorStage);
        addStage(transformStage);
        addStage(effectStage);
    }

    /**
     * Null stages and stages already in the list (by equals) are skipped.
     */
    public final void addStage(FilterStage stage) {
        if (stage == null) return;
        if (!stages.contains(stage)) {
            stage.outputQueue = pendingFrames;
            stages.add(stage);
        }
    }

    /**
     * The input filter's destroy is queued for the next drawFrame or destroy rather than run here.
     * The field is cleared at once, so a later setSource builds a new InputFilter.
     */
    public synchronized void release() {
        final BaseFilter filter = inputFilter;
        if (filter != null) {
            Runnable deleteFilter = new Runnable() {
                @Override
                public void run() {
                    filter.destroy();
                }
            };
            synchronized (pendingTasks) {
                pendingTasks.add(deleteFilter);
            }
            inputFilter = null;
        }
    }

    // copies the settings of every stage into a new pipeline
    public FilterPipeline copy() {
        // The new pipeline starts with its own stages; only the settings below are carried over.
        FilterPipeline pipeline = new FilterPipeline(context);

        ToneCurveFilterGroup color = this.colorStage;
        ToneCurveFilterGroup otherColor = pipeline.colorStage;
        if (otherColor instanceof ToneCurveFilterGroup) {
            // The curve group's strength is copied and mirrored into its blend mix ratio before
            // the same filter id and the two level values are applied.
            float intensity = color.curveGroup.strength;
            PortraitEffectGroup effect = otherColor.curveGroup;
            effect.strength = intensity;
            BlendFilter blend = effect.blendFilter;
            if (blend != null) {
                blend.mixRatio = intensity;
            }
            otherColor.loadFilter(color.filterId);
            otherColor.setIntensity(color.blendFilter.mixRatio);
            otherColor.setStrength(color.intensity);
        }

        FilterStage transform = this.transformStage;
        TextureManager otherTransform = pipeline.transformStage;
        // Each renderer is re-added to the copy as a stamp with the same provider and rotation;
        // every entry is cast to TextureRenderer.
        if (!transform.filters.isEmpty() && otherTransform instanceof TextureManager) {
            for (Iterator iterator = transform.filters.iterator(); iterator.hasNext();) {
                TextureRenderer renderer = (TextureRenderer) iterator.next();
                otherTransform.addStamp(renderer.provider, renderer.rotation);
            }
        }

        EffectStage effects = this.effectStage;
        EffectStage otherEffects = pipeline.effectStage;
        AspectCropFilter crop = effects.cropFilter;
        // The aspect ratio is copied only when it is above zero, since drawFrame skips the filter
        // otherwise.
        if (crop != null && crop.aspectRatio > 0.0) {
            double value;
            synchronized (crop) {
                value = crop.aspectRatio;
            }
            otherEffects.setAspectRatio(value);
        }
        // A flip is copied only when one axis is set, so the copy gets no flip filter that
        // drawFrame would skip anyway.
        FlipFilter flip = effects.flipFilter;
        if (flip != null) {
            boolean vertical = flip.vertical;
            if (vertical || flip.horizontal) {
                otherEffects.setFlip(flip.horizontal, vertical);
            }
        }
        RotationFilter rotation = effects.rotationFilter;
        if (rotation != null) {
            float degrees = rotation.rotation;
            // A zero rotation is not copied, matching drawFrame, which skips it.
            if (degrees != 0.0F) {
                if (otherEffects.rotationFilter == null) {
                    otherEffects.rotationFilter = new RotationFilter();
                }
                otherEffects.rotationFilter.setRotation(degrees);
            }
        }

        // A 2x2 grid gives 4 cells and is copied with setSize(2, 2); a 1x1 grid is left out.
        if (sizeFilter != null && sizeFilter.columns * sizeFilter.rows > 1) {
            pipeline.setSize(sizeFilter.columns, sizeFilter.rows);
        }

        return pipeline;
    }

    /**
     * Releases any previous preview texture, then creates an external OES texture with linear
     * filtering and edge clamping and wraps its id in a new PreviewTexture. SceneProcessor calls
     * it from onSurfaceCreated, so the GL calls run on the render thread.
     */
    public SurfaceTexture createSurfaceTexture() {
        CameraInputFilter texture = inputTexture;
        CameraInputFilter.PreviewTexture surface = texture.previewTexture;
        if (surface != null) {
            surface.release();
            texture.previewTexture = null;
        }
        texture.textureId = GlUtil.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
        return texture.previewTexture = texture.new PreviewTexture(texture.textureId);
    }

    public void destroy() {
        // Work still queued for the GL thread, such as a released input filter, is done first.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) pendingTasks.poll().run();
        }
        // Queued filters are destroyed before the stages and the fixed filters below.
        synchronized (pendingFrames) {
            while (!pendingFrames.isEmpty()) pendingFrames.poll().destroy();
        }
        // With both outputs cleared, drawFrame, updateViewport and outputFrame do nothing until a
        // new input is set.
        currentOutput = null;
        lastOutput = null;
        releaseInputTexture();
        for (FilterStage stage : stages) stage.destroy();
        if (inputFilter != null) inputFilter.destroy();
        inputTexture.destroy();
        viewport.destroy();
        passthroughFilter.destroy();
        outputFilter.destroy();
        if (sizeFilter != null) sizeFilter.destroy();
    }

    public void drawFrame() {
        // Taken before anything else, so the timestamp marks when this frame started.
        frameTime = System.nanoTime();
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) pendingTasks.poll().run();
        }

        synchronized (pendingFrames) {
            while (!pendingFrames.isEmpty()) pendingFrames.poll().destroy();
        }

        // Order: aspect crop, flip, color stage, size, transform stage, rotation. Each filter is
        // used only when its setting is active.
        BaseFilter input = currentOutput;
        // With no input, returns before drawing and keeps the previous lastOutput.
        if (input == null) return;
        input.initialize();

        // each active filter takes the previous one as its input
        BaseFilter output = input;
        EffectStage s = effectStage;
        // Each optional filter draws from the current output and then becomes it, so skipping one
        // passes the frame straight on.
        if (s.cropFilter != null && s.cropFilter.aspectRatio > 0) {
            s.cropFilter.process(output);
            output = s.cropFilter;
        }

        if (s.flipFilter != null &&
                (s.flipFilter.vertical || s.flipFilter.horizontal)) {
            s.flipFilter.process(output);
            output = s.flipFilter;
        }

        output = colorStage.process(output);
        // For a grid of 2 columns by 3 rows (6 cells), the color stage's output is read into
        // previewFrame before the grid filter draws from it.
        if (sizeFilter != null && sizeFilter.columns * sizeFilter.rows > 1) {
            readPreviewFrame(output.getOutput());
            sizeFilter.process(output);
            output = sizeFilter;
        }
        output = transformStage.process(output);

        if (s.rotationFilter != null &&
                (s.rotationFilter.rotation != 0)) {
            s.rotationFilter.process(output);
            output = s.rotationFilter;
        }

        lastOutput = output;
    }

    /**
     * Reads the texture's pixels (bottom row first) into previewFrame, reusing its buffer.
     */
    public synchronized void readPreviewFrame(TextureInfo texture) {
        if (texture == null || texture.width <= 0 || texture.height <= 0) return;
        PixelBuffer pixels = previewFrame != null ? previewFrame.pixels : null;
        // The buffer is kept while the size matches. Otherwise a new buffer of width*height*4 RGBA
        // bytes and a new PreviewFrame are made; 640x480 gives 1,228,800 bytes.
        if (pixels == null || pixels.width != texture.width || pixels.height != texture.height) {
            pixels = new PixelBuffer(ByteBuffer.allocateDirect(texture.width * texture.height * 4),
                    texture.width, texture.height);
            previewFrame = new PreviewFrame(pixels);
        }
        // Position goes to zero so glReadPixels writes from the first byte.
        pixels.buffer.clear();
        // The texture's framebuffer stays bound after this method returns.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, texture.framebuffer);
        GLES20.glReadPixels(0, 0, texture.width, texture.height, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, pixels.buffer);
        // Rewound so readers of previewFrame start at the first pixel.
        pixels.buffer.rewind();
    }

    public void outputFrame() {
        // Runs only after a drawFrame has set lastOutput and while the recorder is enabled.
        if (lastOutput != null && outputFilter.isEnabled()) {
            outputFilter.timestamp = frameTime;
            outputFilter.process(lastOutput);
        }
    }

    /**
     * Synchronized because SceneProcessor calls it from the SurfaceTexture frame callback rather
     * than from the draw path.
     */
    public synchronized void markInputReady() {
        currentOutput = inputTexture;
    }

    public void reset() {
        // Unlike destroy, queued tasks and frames are dropped without being run or destroyed.
        synchronized (pendingTasks) {
            pendingTasks.clear();
        }

        synchronized (pendingFrames) {
            pendingFrames.clear();
        }

        // An image input stays the head. Any other head, such as the camera texture, is cleared
        // until markInputReady sets it again.
        if (currentOutput != inputFilter) {
            currentOutput = null;
        }

        if (inputFilter != null) inputFilter.reset();
        inputTexture.reset();
        viewport.reset();
        passthroughFilter.reset();
        outputFilter.reset();

        if (sizeFilter != null) sizeFilter.reset();

        EffectStage s = effectStage;
        if (s.cropFilter != null) s.cropFilter.reset();
        if (s.flipFilter != null) s.flipFilter.reset();
        if (s.rotationFilter != null) s.rotationFilter.reset();

        // Stages re-initialize their own filters last, after the fixed filters have been reset.
        for (FilterStage stage : stages) stage.initialize();
    }

    public void releaseInputTexture() {
        // Releases and forgets the camera preview texture if one exists; createSurfaceTexture does
        // the same before making a new one.
        CameraInputFilter texture = inputTexture;
        CameraInputFilter.PreviewTexture surface = texture.previewTexture;
        if (surface != null) {
            surface.release();
            texture.previewTexture = null;
        }
    }

    public void updateViewport() {
        // Points viewport at lastOutput's texture and size; with no drawn frame it does nothing.
        BaseFilter filter = lastOutput;
        if (filter == null) return;
        BaseFilter target = viewport;
        TextureInfo texture = filter.getOutput();
        target.inputTexture = texture;
        if (texture != null) {
            target.setFrameSize(texture.width, texture.height);
            target.setTextureId(texture.textureId);
        }

        // Positive cropWidth and cropHeight win. Otherwise cropRect is truncated to ints (left
        // 10.7 becomes 10), and failing both, the whole frame is fitted.
        if (cropWidth > 0 && cropHeight > 0) {
            viewport.fitViewport(0, 0, cropWidth, cropHeight);
        } else if (cropRect != null) {
            viewport.fitViewport((int) cropRect.left, (int) cropRect.top,
                    (int) cropRect.width(), (int) cropRect.height());
        } else {
            viewport.fitViewport(0, 0, viewport.frameWidth, viewport.frameHeight);
        }
    }

    /**
     * Synchronized because release also replaces inputFilter.
     */
    public synchronized void setSource(ImageSource source, boolean needFlip) {
        if (source != null) {

            if (inputFilter == null) {
                inputFilter = new InputFilter();
            }
            InputFilter filter = inputFilter;

            // A filter with a nonzero pendingCount gets a PendingFrame for itself added to its
            // pending list, which is created on first use.
            if (filter.pendingCount != 0) {
                PendingFrame frame = new PendingFrame(filter);
                if (filter.pending == null) {
                    filter.pending = new ArrayList<>();
                }
                filter.pending.add(frame);
            }

            // The previous source is released before the new one takes its place.
            if (filter.source != null) {
                filter.source.release();
            }
            filter.source = source;

            if (needFlip) {
                inputFilter.flipVertical();
            } else {
                inputFilter.apply(false, false);
            }
        } else {
            // A null source queues the input filter's destroy through release, so inputFilter and
            // then currentOutput become null and drawFrame draws nothing.
            release();
        }

        currentOutput = inputFilter;
    }

    /**
     * copy passes the grid's columns and rows as width and height; the grid filter is created on
     * first use and kept.
     */
    public void setSize(int width, int height) {
        if (sizeFilter == null) {
            sizeFilter = new GridFilter();
        }
        sizeFilter.setGridSize(width, height);
    }
}
