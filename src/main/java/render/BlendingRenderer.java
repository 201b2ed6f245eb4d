/*
 * Drawer that wraps each draw in blending: beginDraw enables GL blending with ONE and
 * ONE_MINUS_SRC_ALPHA after the base setup, which suits premultiplied-alpha sources, and endDraw
 * disables it after the base teardown.
 */
package render;

import android.opengl.GLES20;

import app.gl.filter.Drawer;
import glutil.GlUtil;

public class BlendingRenderer extends Drawer {
	
	@Override
	public void beginDraw() {
		super.beginDraw();
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GlUtil.checkGlError("onPreDraw");
	}
	
	@Override
	public void endDraw() {
		super.endDraw();
		GLES20.glDisable(GLES20.GL_BLEND);
		GlUtil.checkGlError("onPostDraw");
	}
	
	@Override
	public boolean needsBlend() {
		return true;
	}
}
