// Stand-in for Google Mobile Ads' NativeAdView: a plain frame that keeps its asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.tasks.jn;

public class NativeAdView extends FrameLayout {
    public jn p;
    MediaView mediaView;
    View headlineView, bodyView, callToActionView, iconView;
    NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView v) { mediaView = v; }
    public MediaView getMediaView() { return mediaView; }
    public void setHeadlineView(View v) { headlineView = v; }
    public View getHeadlineView() { return headlineView; }
    public void setBodyView(View v) { bodyView = v; }
    public View getBodyView() { return bodyView; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View v) { iconView = v; }
    public View getIconView() { return iconView; }
    /**
     * The ad is only stored here, whereas the real view hands it to the SDK, which binds it to the
     * asset views.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
