package app.gl.filter;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.opengl.GLES20;

import glutil.GlUtil;

/**
 * World coordinates => Clip Coordinates => Normalized Device Coordinates => Screen Coordinates
 * <p>
 * Introduction to OpenGL ES
 * World coordinates: relative left-bottom corner of world.
 * Clip Coordinates: relative to camera position (eye).
 */
public class Drawer extends GlContext {

    public int mvpHandle;
    public int texHandle;

    // Model View Projection Matrix
    public final float[] mvpMatrix;
    // Texture Movement Matrix
    public final float[] texMatrix;

    public Drawer() {
        this("uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n}",
                "precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
    }

    public Drawer(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Each instance gets its own copy, so writing into mvpMatrix or texMatrix never changes
        // the shared identity array.
        mvpMatrix = GlBase.IDENTITY_MATRIX.clone();
        texMatrix = GlBase.IDENTITY_MATRIX.clone();
    }

    public RectF bounds = new RectF();
    public float[] tempMatrix = new float[9];
    public Matrix matrix = new Matrix();

    /// Start : CALLS IN GL THREAD ///

    @Override
    public boolean computeOutputSize() {
        // Output size is the frame rectangle mapped through the texture matrix and then the MVP
        // matrix. For example, a 90° MVP rotation turns 1280x720 into 720x1280.
        bounds.set(0, 0, frameWidth, frameHeight);

        // Apply texture matrix
        System.arraycopy(texMatrix, 0, tempMatrix, 0, 3);
        // Takes the upper-left 3x3 block of the column-major 4x4, and each column becomes a row of
        // the 3x3 Matrix. Translation entries are not copied, so only the resulting size is
        // meaningful.
        System.arraycopy(texMatrix, 4, tempMatrix, 3, 3);
        System.arraycopy(texMatrix, 8, tempMatrix, 6, 3);
        matrix.setValues(tempMatrix);
        matrix.mapRect(bounds);

        // Apply MVP matrix
        System.arraycopy(mvpMatrix, 0, tempMatrix, 0, 3);
        System.arraycopy(mvpMatrix, 4, tempMatrix, 3, 3);
        System.arraycopy(mvpMatrix, 8, tempMatrix, 6, 3);
        matrix.setValues(tempMatrix);
        matrix.mapRect(bounds);

        // Fractional sizes are truncated.
        width = (int) bounds.width();
        height = (int) bounds.height();

        return super.computeOutputSize();
    }

    // Start : Output size calculation //

    public int width;
    public int height;

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    // End : Output size calculation

    @Override
    public void clearSize() {
        super.clearSize();
        width = 0;
        height = 0;
    }

    // Start : Initialization //

    @Override
    public void initLocations() {
        super.initLocations();

        // These names must match the uniforms declared in the vertex shader.
        mvpHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        GlUtil.checkLocation(mvpHandle, "uMVPMatrix");

        texHandle = GLES20.glGetUniformLocation(program, "uTexMatrix");
        GlUtil.checkLocation(texHandle, "uTexMatrix");
    }

    // End : Initialization

    @Override
    public void bindUniforms() {
        super.bindUniforms();

        // No transpose is needed because both arrays are already column-major, as GL expects.
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texHandle, 1, false, texMatrix, 0);
    }

    /// End : CALLS IN GL THREAD
}
