/*
 * Rotates the drawn image about the z axis by writing a rotation of 360 minus the angle into
 * mvpMatrix.
 */
package app.gl.filter;

import android.opengl.Matrix;

public class RotationFilter extends Drawer {

    public float rotation;

    public void setRotation(float value) {
        this.rotation = value;
        Matrix.setRotateM(mvpMatrix, 0, 360.0F - value, 0.0F, 0.0F, 1.0F);
    }


    public RotationFilter() {
        setRotation(0);
    }

}
