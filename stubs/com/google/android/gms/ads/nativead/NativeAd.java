// Stand-in for Google Mobile Ads' NativeAd (type only).
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract Object getMediaContent();
}
