// Stand-in for ad-SDK internals (compile-only).
package adsize;

public class AdDimension {
    public static final AdDimension FLUID = new AdDimension(-3, -4);

    public AdDimension(int width, int height) {
    }
}
