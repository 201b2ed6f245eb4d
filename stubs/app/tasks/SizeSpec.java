// Stand-in for ad-SDK internals: plain working version of the members the code calls.
package app.tasks;

public class SizeSpec {
    public final int width, height;
    public final boolean isFluid;

    public SizeSpec(int width, int height, boolean isFluid) {
        this.width = width;
        this.height = height;
        this.isFluid = isFluid;
    }
}
