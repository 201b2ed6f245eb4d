/*
 * A GlContext holding enabled and changed flags, both starting false.
 */
package app.gl.filter;

public class FlaggedFilter extends GlContext {

    public boolean mEnabled = false;
    public boolean mChanged = false;

}
