/*
 * Filter stage that owns a GlContext and a list of stamp renderers. process first runs the source
 * through the GlContext, then lets each added filter process that same context while holding the
 * stage's lock, and returns the context. With no filters it returns the source untouched.
 * initialize resets the context and destroy releases it, each after the base stage.
 */
package render;

import android.content.Context;

import app.gl.filter.BaseFilter;
import app.gl.filter.GlContext;
import image.pipeline.FilterStage;

public class TextureManager extends FilterStage<TextureRenderer>{

	public GlContext drawer;
	public Context context;
	
	public TextureManager(Context ctx){
		context = ctx;
		drawer = new GlContext();
	}

	@Override
	public void destroy() {
		super.destroy();
		drawer.release();
	}

	@Override
	public void initialize() {
		super.initialize();
		drawer.reset();
	}

	@Override
	public BaseFilter process(BaseFilter source){
		if(this.filters.isEmpty()) return source;
		BaseFilter picFilter = drawer;
		picFilter.process(source);
		synchronized (this) {
			for (BaseFilter filter : this.filters) {
				filter.process(picFilter);
			}
		}
		return picFilter;
	}
	
	/**
	 * A null stamp is ignored; otherwise the new renderer gets its rotation and a dirty flag
	 * before it joins the filters.
	 */
	public synchronized void addStamp(TextBitmapRenderer stamp, int rotation) {

		if (stamp != null) {
			TextureRenderer render = new TextureRenderer(context, stamp);
			synchronized (render) {
				render.rotation = rotation;
				render.dirty = true;
			}
			addFilter(render);
		}

	}
}
