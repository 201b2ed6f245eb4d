/*
 * Turns control points into a 256-entry tone curve with a natural cubic spline. It uploads the
 * curve as a 256x1 RGBA texture and applies it in the shader, where each channel samples that
 * texture at its own value. computeToneCurve makes no GL calls. A curve assigned to toneCurve is
 * uploaded by bindUniforms on the GL thread. The upload happens only when there is no texture yet
 * or the array reference has changed, so a new array must be assigned for edits to show. release
 * deletes the texture; reset only forgets its id.
 */
package app.effects;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import glutil.GlUtil;

/**
 * Tone curve: a natural cubic spline through the control points (0..1 on both axes), tabled for
 * the 256 input levels and looked up from a 256x1 texture on unit 1.
 */
public class CurveFilter extends ShaderProgram {

    public PointF[] controlPoints;
    // Output level (0..255) of each input level
    public float[] toneCurve;
    public float[] uploadedCurve;
    public int curveTextureId;

    public CurveFilter() {
        super("precision highp float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nvoid main() {\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    float r = texture2D(inputImageTexture2, vec2(color.r, 0.5)).r;\n    float g = texture2D(inputImageTexture2, vec2(color.g, 0.5)).g;\n    float b = texture2D(inputImageTexture2, vec2(color.b, 0.5)).b;\n    gl_FragColor = vec4(r, g, b, color.a);\n}\n");
    }

    public float[] computeToneCurve(PointF[] points) {
        int n = points.length;
        float[] curve = new float[256];
        // Fewer than two points give the identity curve, where level i maps to i.
        if (n < 2) {
            for (int i = 0; i < 256; i++) curve[i] = i;
            return curve;
        }
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            // The points are assumed sorted by strictly increasing x, since the sweep divides by
            // the gaps between neighbours.
            x[i] = points[i].x * 255.0;
            y[i] = points[i].y * 255.0;
        }
        // Second derivatives of the natural spline (zero at both ends), by the tridiagonal sweep.
        double[] m = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            // sig is where x[i] lies between its neighbours, as a fraction; for example, x values
            // 0, 51 and 255 give 0.2.
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * m[i - 1] + 2.0;
            m[i] = (sig - 1.0) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        // This is the natural end condition: zero curvature at the last point, as at the first,
        // where m[0] stays 0.
        m[n - 1] = 0;
        // Back-substitution turns the sweep's coefficients into the second derivatives.
        for (int k = n - 2; k >= 0; k--) {
            m[k] = m[k] * m[k + 1] + u[k];
        }
        int segment = 0;
        for (int i = 0; i < 256; i++) {
            double value;
            // Outside the span of the points the curve is flat. For example, a first point (0.2,
            // 0.1) maps levels 0 to 51 to 25.5.
            if (i <= x[0]) {
                value = y[0];
            } else if (i >= x[n - 1]) {
                value = y[n - 1];
            } else {
                while (i > x[segment + 1]) segment++;
                double h = x[segment + 1] - x[segment];
                double a = (x[segment + 1] - i) / h;
                double b = (i - x[segment]) / h;
                // Cubic spline between two knots. a and b are linear weights that sum to 1; the m
                // terms add the curvature, and they vanish at both knots.
                value = a * y[segment] + b * y[segment + 1]
                        + ((a * a * a - a) * m[segment] + (b * b * b - b) * m[segment + 1]) * h * h / 6.0;
            }
            // The spline can overshoot between points, so values are clamped to 0..255.
            curve[i] = (float) Math.min(255.0, Math.max(0.0, value));
        }
        return curve;
    }

    /// Start : CALLS IN GL THREAD ///

    @Override
    public void bindUniforms() {
        float[] curve = toneCurve;
        if (curve != null && (curveTextureId == 0 || curve != uploadedCurve)) {
            ByteBuffer table = ByteBuffer.allocateDirect(256 * 4);
            for (int i = 0; i < 256; i++) {
                // R, G and B all get the same level, so each channel's lookup reads the same
                // curve. Alpha is 255.
                byte level = (byte) Math.round(curve[i]);
                table.put(level).put(level).put(level).put((byte) 255);
            }
            table.position(0);
            if (curveTextureId == 0) {
                curveTextureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_LINEAR,
                        GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTextureId);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, table);
            uploadedCurve = curve;
        }
        // Set on every bind so that GlContext.bindUniforms binds the curve to unit 1
        // (inputImageTexture2); it must come before the super call.
        setInputTextureAt(curveTextureId, 1);
        super.bindUniforms();
    }

    @Override
    public void release() {
        if (curveTextureId != 0) {
            GlUtil.deleteTexture(curveTextureId);
        }
        // Zeroed so that the next bindUniforms creates and uploads a fresh texture.
        curveTextureId = 0;
        super.release();
    }

    /// End : CALLS IN GL THREAD ///

    @Override
    public void reset() {
        super.reset();
        // Only forgets the id, without a GL call, so the next bind uploads the curve into the new
        // context.
        curveTextureId = 0;
    }
}
