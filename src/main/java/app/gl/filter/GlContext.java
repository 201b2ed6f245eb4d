/*
 * Runs one full-frame render pass of a GL program. encodeFrame calls beginDraw, which builds the
 * program on first use or after the context dropped it. beginDraw then binds either the filter's
 * own framebuffer, sized by getWidth and getHeight, or, when needsBlend is true, the input's
 * framebuffer. Only when that setup succeeds do bindUniforms, draw and unbind run. Subclasses hook
 * in through initLocations, bindUniforms and needsBlend, and getOutput hands the result to the
 * next filter. The GL calls are meant for the thread that owns the context.
 */
package app.gl.filter;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;

import glutil.GlUtil;
import texture.TextureInfo;

/**
 * A GL program drawing a full-frame quad from its input texture (unit 0, plus optional inputs on
 * units 1 and 2) into a framebuffer of its own, whose texture is its output.
 */
public class GlContext extends BaseFilter {

    /**
     * Positions pass through unchanged, already in clip space, and the texture coordinates are
     * forwarded to the fragment shader.
     */
    public static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nvoid main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}\n";
    public static final String FRAGMENT_SHADER = "precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";

    // Triangle strip: bottom-left, bottom-right, top-left, top-right.
    public static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Pairs with VERTEX_COORDS corner by corner, so texture (0,0) lands at the bottom-left of the
     * frame.
     */
    public static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    public final String vertexShader;
    public final String fragmentShader;

    /**
     * Stays 0 until beginDraw builds the program, and is rebuilt when glIsProgram no longer knows
     * it.
     */
    public int program;
    public boolean initialized;
    public int positionHandle;
    public int texCoordHandle;
    public int samplerHandle;
    /**
     * Two floats per vertex over four vertices, the triangle strip that covers the quad.
     */
    public int coordsPerVertex = 2;
    public int vertexCount = 4;
    public FloatBuffer positionBuffer = GlUtil.createFloatBuffer(VERTEX_COORDS);
    /**
     * Each instance has its own buffer; apply replaces it and leaves the shared TEXTURE_COORDS
     * untouched.
     */
    public FloatBuffer texCoordBuffer = GlUtil.createFloatBuffer(TEXTURE_COORDS);

    /**
     * Input size, used only while outputWidth and outputHeight are not set.
     */
    public int frameWidth;
    public int frameHeight;
    // Textures of the input slots 1 and 2 (samplers inputImageTexture2 and 3)
    public final int[] extraTextures = new int[2];
    /**
     * This filter's own framebuffer and texture; zero ids and size mean nothing is allocated.
     */
    public final TextureInfo output = new TextureInfo();
    // Set by beginDraw: it ran, and there is a target to draw into
    public boolean begun;
    public boolean ready;

    public GlContext() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GlContext(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /// Start : CALLS IN GL THREAD ///

    @Override
    public void initialize() {
        encodeFrame();
    }

    public void encodeFrame() {
        // Cleared each frame, so a failed setup skips drawing while endDraw still runs once
        // beginDraw has started.
        begun = false;
        ready = false;
        beginDraw();
        if (ready) {
            bindUniforms();
            draw();
            unbind();
        }
        if (begun) endDraw();
    }

    public void beginDraw() {
        begun = true;
        // A program of a lost context is made again
        if (!initialized || !GLES20.glIsProgram(program)) {
            program = createProgram(vertexShader, fragmentShader);
            initLocations();
            initialized = true;
        }
        if (needsBlend()) {
            // Draws over the input's own framebuffer, and only with a texture of its own
            TextureInfo target = inputTexture;
            // In blend mode there is no framebuffer of its own, and getOutput returns the input
            // itself.
            ready = target != null && getTextureId() != 0;
            if (ready) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.framebuffer);
                GLES20.glViewport(0, 0, target.width, target.height);
            }
        } else {
            ready = computeOutputSize();
        }
        GLES20.glUseProgram(program);
    }

    public void endDraw() {
        GlUtil.checkGlError("endDraw");
    }

    /**
     * Binds this filter's framebuffer, made again when the output size changes, and its viewport.
     */
    public boolean computeOutputSize() {
        int width = getWidth();
        int height = getHeight();
        // A zero size skips the frame and allocates nothing.
        if (width <= 0 || height <= 0) {
            return false;
        }
        // Reallocated only on a size change; for example, 1280x720 followed by 720x1280 frees the
        // old pair and builds a new one.
        if (output.width != width || output.height != height) {
            releaseOutput();
            output.textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR,
                    GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
            // Null data only reserves storage; the draw fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            output.framebuffer = framebuffers[0];
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebuffer);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, output.textureId, 0);
            output.width = width;
            output.height = height;
            GlUtil.checkGlError("framebuffer");
        }
        // Bound on every frame, since an earlier filter may have left its own framebuffer bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output.framebuffer);
        GLES20.glViewport(0, 0, width, height);
        return true;
    }

    public void initLocations() {
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        GlUtil.checkLocation(positionHandle, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GlUtil.checkLocation(texCoordHandle, "inputTextureCoordinate");
        samplerHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        GlUtil.checkLocation(samplerHandle, "inputImageTexture");
    }

    public void bindUniforms() {
        GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, coordsPerVertex, GLES20.GL_FLOAT, false, 0, getTextureBuffer());
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // Slots 1 and 2 go to units 1 and 2, and a slot set to 0 is skipped.
        for (int i = 0; i < extraTextures.length; i++) {
            if (extraTextures[i] != 0) {
                bindTexture(extraTextures[i], i + 1);
            }
        }
        // Unit 0 is bound last, so the active unit is 0 afterwards.
        bindTexture(getTextureId(), 0);
    }

    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    public void unbind() {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GlUtil.checkGlError("unbind");
    }

    /**
     * Binds the texture to the unit and points its sampler at it: inputImageTexture for unit 0,
     * inputImageTexture2, 3 ... for the others.
     */
    public void bindTexture(int textureId, int unit) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The other units look up their sampler by name on every bind; unit 1 gives
        // inputImageTexture2. A name the shader lacks gives -1, which glUniform1i ignores.
        int location = unit == 0 ? samplerHandle
                : GLES20.glGetUniformLocation(program, "inputImageTexture" + (unit + 1));
        GLES20.glUniform1i(location, unit);
    }

    /**
     * Draws the given texture into this filter's framebuffer and returns the result.
     */
    public TextureInfo attachTexture(TextureInfo texture) {
        // Returns the output field itself, not a copy, so a later frame of another size overwrites
        // what the caller holds.
        inputTexture = texture;
        setFrameSize(texture.width, texture.height);
        setTextureId(texture.textureId);
        encodeFrame();
        return output;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // A link failure is only logged, and the program id is still returned.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("GlContext", "link: " + GLES20.glGetProgramInfoLog(program));
        }
        // Linked shaders can be deleted here; GL frees them when the program itself is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 (GL_FALSE) means the compile failed; it is logged and the shader id is
        // returned anyway.
        if (status[0] == 0) {
            Log.e("GlContext", "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public void releaseOutput() {
        if (output.framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{output.framebuffer}, 0);
        }
        if (output.textureId != 0) {
            GlUtil.deleteTexture(output.textureId);
        }
        output.framebuffer = 0;
        output.textureId = 0;
        // A zero size makes computeOutputSize allocate again on the next frame.
        output.width = 0;
        output.height = 0;
    }

    @Override
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        releaseOutput();
        program = 0;
        // With initialized false, the next beginDraw builds the program again.
        initialized = false;
    }

    /// End : CALLS IN GL THREAD ///

    @Override
    public void reset() {
        // Only forgets the ids, without GL calls, because the objects went with the old context;
        // deleting them here could hit unrelated objects of the new one.
        program = 0;
        initialized = false;
        output.framebuffer = 0;
        output.textureId = 0;
        output.width = 0;
        output.height = 0;
        clearSize();
    }

    public void clearSize() {
        frameWidth = 0;
        frameHeight = 0;
    }

    @Override
    public TextureInfo getOutput() {
        // In blend mode the drawing went into the input's framebuffer, so the input is the output.
        return needsBlend() ? inputTexture : output;
    }

    public boolean needsBlend() {
        return false;
    }

    public FloatBuffer getTextureBuffer() {
        return texCoordBuffer;
    }

    /**
     * Makes the texture drawn from unit 0.
     */
    public void bindTexture(int textureId) {
        inputTextureId = textureId;
    }

    public int getTextureId() {
        return inputTextureId;
    }

    @Override
    public void setInputTextureAt(int textureId, int slot) {
        if (slot == 0) {
            inputTextureId = textureId;
        } else {
            // Slot 1 maps to index 0 and slot 2 to index 1; any higher slot is outside the array.
            extraTextures[slot - 1] = textureId;
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
        setSize(width, height);
    }

    public void setSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public int getWidth() {
        // A size given through onOutputSizeChanged wins. For example, outputWidth 0 with a 1920
        // frame gives 1920.
        return outputWidth > 0 ? outputWidth : frameWidth;
    }

    public int getHeight() {
        return outputHeight > 0 ? outputHeight : frameHeight;
    }

    @Override
    public int getOutputWidth() {
        return getWidth();
    }

    @Override
    public int getOutputHeight() {
        return getHeight();
    }

    public void flipVertical() {
        // Vertical mirroring turns texture y 0 into 1, so the bottom of the frame samples the top
        // of the texture.
        apply(false, true);
    }

    /**
     * Mirrors the texture coordinates horizontally and/or vertically.
     */
    public void apply(boolean horizontal, boolean vertical) {
        // Cloned so that the shared static array stays unmirrored for other instances.
        float[] coords = TEXTURE_COORDS.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (horizontal) coords[i] = 1f - coords[i];
            if (vertical) coords[i + 1] = 1f - coords[i + 1];
        }
        texCoordBuffer = GlUtil.createFloatBuffer(coords);
    }
}
