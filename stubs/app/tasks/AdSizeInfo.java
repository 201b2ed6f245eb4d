// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.content.Context;
import adsize.AdDimension;

public class AdSizeInfo {
    public boolean isFluid;
    public int width, height;

    /**
     * Both arguments are ignored here, so isFluid stays false and width and height stay 0, whereas
     * the SDK's size parcel fills them from the given sizes.
     */
    public AdSizeInfo(Context context, AdDimension[] sizes) {
    }
}
