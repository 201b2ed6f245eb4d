package app.gl.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import glutil.GlUtil;

public class GridFilter extends Drawer {

    public FloatBuffer textureBuffer;
    public int columns;
    public int rows;

    public ArrayList<FloatBuffer> tileBuffers = new ArrayList<>();

    public GridFilter() {
        setGridSize(1, 1);
    }

    @Override
    public FloatBuffer getTextureBuffer() {
        return textureBuffer;
    }

    public final float[] createTileCoords(int column, int row) {
        // Splits the -1..1 clip space into equal tiles. With 2x2, tile (1, 0) spans 0..1 on both
        // axes, which is the top-right tile.
        float vl = -1.0f; // Vertex left
        float vt = -1.0f; // Vertex bottom

        float vertexRange = Math.abs(vl * 2); // e.g. +1 - (-1) = +1 + 1 = 2
        float tw = vertexRange / columns; // Tile width
        float th = vertexRange / rows; // Tile height

        vl += column * tw;
        vt += (rows - row - 1) * th; // Rows are counted from the top

        // Triangle strip order: bottom-left, bottom-right, top-left, top-right. Each buffer holds
        // 4 vertices of 2 floats.
        return new float[]{
                vl, vt,
                vl + tw, vt,
                vl, vt + th,
                vl + tw, vt + th,
        };
    }

    // Public Setter //

    public synchronized void setGridSize(int columns, int rows) {
        // An unchanged size keeps the existing buffers.
        if (columns == this.columns && rows == this.rows) {
            return;
        }

        this.columns = columns;
        this.rows = rows;

        tileBuffers.clear();
        // Tiles are stored row by row from the top.
        for (int r = 0; r < this.rows; r++) {
            for (int c = 0; c < this.columns; c++) {
                tileBuffers.add(GlUtil.createFloatBuffer(createTileCoords(c, r)));
            }
        }

        // Check whether the texture coordinate needs to be computed
        float ar = (float) this.rows / this.columns;

        float[] coords;

        if (ar == 1) {
            coords = TEXTURE_COORDS;
        } else {
            coords = new float[] {
                    0, 0,
                    1, 0,
                    0, 1,
                    1, 1
            };

            if (ar > 1) {
                ar = 1 / ar;
                float d = (1 - ar) / 2;
                coords[1] = coords[3] = d;
                coords[7] = coords[5] = 1 - d;
            } else if (ar < 1) {
                float d = (1 - ar) / 2;
                coords[6] = coords[2] = 1 - d;
                coords[0] = coords[4] = d;
            }
        }

        textureBuffer = GlUtil.createFloatBuffer(coords);
    }

    // Start : CALLS IN GL THREAD

    @Override
    public synchronized void draw() {
        // One draw call per tile, all sharing one texture coordinate buffer.
        for (FloatBuffer tileBuffer : tileBuffers) {
            GLES20.glVertexAttribPointer(positionHandle, coordsPerVertex,
                    GLES20.GL_FLOAT, false, 0, tileBuffer);
            GLES20.glEnableVertexAttribArray(positionHandle);

            // Draw the rectangle.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        }
    }

    @Override
    public void bindUniforms() {
        GLES20.glVertexAttribPointer(texCoordHandle, coordsPerVertex,
                GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);

        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
        GLES20.glUniform1i(samplerHandle, 0);

        // Identity MVP, so mvpMatrix never moves the tiles; texMatrix is still applied.
        GLES20.glUniformMatrix4fv(mvpHandle, 1, false, GlBase.IDENTITY_MATRIX, 0);

        GLES20.glUniformMatrix4fv(texHandle, 1, false, texMatrix, 0);
    }

    // End : CALLS IN GL THREAD
}
