/*
 * Draws an external texture. The fragment shader samples samplerExternalOES, and bindUniforms
 * binds the input to the external target on unit 0 and sets both attribute arrays and both
 * matrices. unbind disables those arrays and unbinds the external target after drawing.
 */
package app.gl.filter;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import glutil.GlUtil;

/**
 * Draws an external (OES) texture.
 */
public class OesFilter extends Drawer {

    public OesFilter() {
        super("uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n}",
                "#extension GL_OES_EGL_image_external : require\nprecision highp float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n");
    }

    /// Start : CALLS IN GL THREAD ///

    @Override
    public void initLocations() {
        super.initLocations();
    }

    @Override
    public void unbind() {
        // Bind to zero
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Unbinds the external target rather than GL_TEXTURE_2D, matching what bindUniforms bound.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GlUtil.checkGlError("onPostDraw");
    }

    @Override
    public void bindUniforms() {
        // Unit 0 matches the value given to the sampler uniform below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTextureId);
        GLES20.glUniform1i(samplerHandle, 0);

        // super.bindUniforms is not called, so the attributes and both matrices are all set here.
        GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        GLES20.glVertexAttribPointer(texCoordHandle, coordsPerVertex, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texHandle, 1, false, texMatrix, 0);
        GlUtil.checkGlError("onPreDraw");
    }

    /// End : CALLS IN GL THREAD
}
