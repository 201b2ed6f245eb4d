// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import android.content.Context;
import com.google.android.gms.internal.ads.zzdey;

public interface InterstitialShower {
    void showInterstitial(boolean immersive, Context context) throws zzdey;
}
