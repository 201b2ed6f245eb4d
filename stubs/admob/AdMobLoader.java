// Stand-in for the Google Mobile Ads native-ad loader (not served): it never fills, every load reports failure.
package admob;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import ads.AdRequestHandler;

public class AdMobLoader extends AdRequestHandler {
    public NativeAd nativeAd;
    public String adUnitId;

    public AdMobLoader(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public boolean load() {
        onAdFailedToLoad(this, "ads unavailable");
        return false;
    }

    @Override
    public void destroy() {
        nativeAd = null;
    }
}
