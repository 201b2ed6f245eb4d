/*
 * Builds, caches and shows an exit-confirmation dialog, logging an analytics event on every show.
 * populateNativeAdView inflates the ad layout into adContainer and fills it from the loaded native
 * ad. buildExitDialog then puts adContainer in the dialog when adLoadedTime is positive and
 * nativeAd and adContainer are set; otherwise it shows a plain confirmation message. onExitConfirm
 * and onExitCancel must be assigned before the user presses Exit or Back, since the dialog
 * handlers run them without null checks.
 */
package app.camera2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.AdManager;
import ads.AdRequestHandler;

import adimpl.MediaContentWrapper;
import adimpl.NativeAdWrapper;

import admob.AdMobLoader;
import admob.AdMobVideoListener;

import analytics.Analytics;

import logging.AdLog;

import app.camera.util.EnumCodes;

import peach.app.feelka.R;
import peach.ui.view.FixedFrameLayout;

import video.VideoControllerHolder;

public class CameraPopupHelper {
    /**
     * Static and shared by every helper; AppSettings.setAdUnitId overwrites it.
     */
    public static String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    public Context context;
    public Runnable onExitCancel, onExitConfirm;
    public AlertDialog exitDialog = null;
    /**
     * A positive adLoadedTime is one of the conditions buildExitDialog checks before putting the
     * ad view into the dialog.
     */
    public long adRequestTime = 0, adLoadedTime = 0;
    public String adNetwork = null;
    public AdManager nativeAd;
    public FrameLayout adContainer;
    public long lastShownTime;
    /**
     * Each helper gets its own listener that holds a reference back to it.
     */
    public AdManager.AdManagerListener adListener = new AdManagerInnerListener(this);

    /**
     * The ad manager's listener; the manager reaches this helper through it.
     */
    public static class AdManagerInnerListener implements AdManager.AdManagerListener {
        public final CameraPopupHelper outer;

        public AdManagerInnerListener(CameraPopupHelper outer) {
            this.outer = outer;
        }
    }

    public CameraPopupHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns true only when an ad view was inflated, bound and added. popup.adContainer and
     * popup.nativeAd are dereferenced before any null check, so both must be set. Both the manager
     * state and the current handler state must equal 3 for anything to be added.
     */
    public static boolean populateNativeAdView(CameraPopupHelper popup) {
        // Old children are removed first, so repeated calls replace the ad instead of stacking
        // layouts.
        if (popup.adContainer.getChildCount() > 0) {
            popup.adContainer.removeAllViews();
        }
        AdManager container = popup.nativeAd;
        ViewGroup adContainer = popup.adContainer;
        int state = container.state;
        EnumCodes.requireNonZero(state);
        boolean added = false;
        if (state == 3) {
            AdRequestHandler adRequestHandler = container.currentAd;
            if (adRequestHandler != null) {
                // For example, an ad loaded 31 minutes ago is 1,860,000 ms old, which is not below
                // 1,800,000. isReady becomes false, nothing is added and the method returns false.
                boolean isReady;
                if (adRequestHandler.state == 3) {
                    // a loaded ad is only shown within 30 minutes of loading
                    if (System.currentTimeMillis() - adRequestHandler.loadTime < 1800000L) {
                        isReady = true;
                    } else {
                        System.currentTimeMillis();
                        isReady = false;
                    }
                } else {
                    isReady = false;
                }
                if (isReady && adContainer != null) {
                    // The layout is inflated without attaching and then added explicitly. The same
                    // view is stored in the handler's container field, which the next lines read
                    // back through the AdMobLoader cast.
                    adContainer.addView(adRequestHandler.container = (ViewGroup) LayoutInflater.from(adRequestHandler.context).inflate(R.layout.layout_ads_admob, adContainer, false));
                    // The cast assumes the current handler is an AdMobLoader; any other handler
                    // type throws ClassCastException.
                    AdMobLoader adMobLoader = (AdMobLoader) adRequestHandler;
                    NativeAdView nav = (NativeAdView) adMobLoader.container.findViewById(R.id.native_ad_view);
                    NativeAd nativeAd = adMobLoader.nativeAd;
                    // The asset views are registered on the NativeAdView first, so the getters
                    // used below return them.
                    nav.setMediaView((MediaView) nav.findViewById(R.id.native_ad_main));
                    nav.setHeadlineView(nav.findViewById(R.id.native_ad_title));
                    nav.setBodyView(nav.findViewById(R.id.native_ad_description));
                    nav.setCallToActionView(nav.findViewById(R.id.native_ad_call_to_action));
                    nav.setIconView(nav.findViewById(R.id.native_ad_icon));

                    TextView headlineView = (TextView) nav.getHeadlineView();
                    // The wrapper exposes the delegate used for every asset read. Each
                    // RemoteException is logged and treated as a null asset.
                    NativeAdWrapper adWrapper = (NativeAdWrapper) nativeAd;
                    String headline;
                    try {
                        headline = adWrapper.delegate.getHeadline();
                    } catch (RemoteException e) {
                        AdLog.logError("", e);
                        headline = null;
                    }
                    headlineView.setText(headline);

                    if (nav.getMediaView() != null) {
                        nav.getMediaView().setMediaContent(nativeAd.getMediaContent());
                        FixedFrameLayout imageLayout = (FixedFrameLayout) nav.findViewById(R.id.ad_imageLayout);
                        if (imageLayout != null && nativeAd.getMediaContent() != null) {
                            MediaContentWrapper mediaContent = (MediaContentWrapper) nativeAd.getMediaContent();
                            float aspectRatio;
                            try {
                                aspectRatio = mediaContent.delegate.getAspectRatio();
                            } catch (RemoteException e) {
                                AdLog.logError("", e);
                                aspectRatio = 0.0F;
                            }
                            // The ratio is clamped to at least 4:3. A square image (1.0) becomes
                            // 1.3333334, 16:9 (about 1.78) is kept, and a failed read (0) also
                            // becomes 4:3. requestLayout runs only when the ratio changes,
                            // avoiding needless layout passes.
                            double ratio = Math.max(aspectRatio, 1.3333334F);
                            if (imageLayout.aspectRatio != ratio) {
                                imageLayout.aspectRatio = ratio;
                                imageLayout.requestLayout();
                            }
                        }
                    }

                    String body;
                    try {
                        body = adWrapper.delegate.getBody();
                    } catch (RemoteException e) {
                        AdLog.logError("", e);
                        body = null;
                    }
                    // A missing body is made INVISIBLE, so its space stays reserved. A missing
                    // icon below uses GONE and collapses instead.
                    if (body == null) {
                        nav.getBodyView().setVisibility(View.INVISIBLE);
                    } else {
                        nav.getBodyView().setVisibility(View.VISIBLE);
                        TextView bodyView = (TextView) nav.getBodyView();
                        String bodyText;
                        try {
                            bodyText = adWrapper.delegate.getBody();
                        } catch (RemoteException e) {
                            AdLog.logError("", e);
                            bodyText = null;
                        }
                        bodyView.setText(bodyText);
                    }

                    String callToAction;
                    try {
                        callToAction = adWrapper.delegate.getCallToAction();
                    } catch (RemoteException e) {
                        AdLog.logError("", e);
                        callToAction = null;
                    }
                    if (callToAction == null) {
                        nav.getCallToActionView().setVisibility(View.INVISIBLE);
                    } else {
                        nav.getCallToActionView().setVisibility(View.VISIBLE);
                        TextView callToActionView = (TextView) nav.getCallToActionView();
                        String callToActionText = null;
                        try {
                            callToActionText = adWrapper.delegate.getCallToAction();
                        } catch (RemoteException e) {
                            AdLog.logError("", e);
                        }
                        callToActionView.setText(callToActionText);
                    }

                    if (adWrapper.icon == null) {
                        nav.getIconView().setVisibility(View.GONE);
                    } else {
                        ((ImageView) nav.getIconView()).setImageDrawable(adWrapper.icon.drawable);
                        nav.getIconView().setVisibility(View.VISIBLE);
                    }
                    // Called after every asset view is registered and filled, binding the ad to
                    // the fully prepared view.
                    nav.setNativeAd(nativeAd);

                    // If the delegate reports a video controller, it is handed to the wrapper's
                    // holder. The holder is then checked under its lock, and the video listener is
                    // attached only when a controller is actually held.
                    MediaContentWrapper mediaContent = (MediaContentWrapper) nativeAd.getMediaContent();
                    try {
                        if (mediaContent.delegate.getVideoController() != null) {
                            mediaContent.controller.setController(mediaContent.delegate.getVideoController());
                        }
                    } catch (RemoteException e) {
                        AdLog.logError("Exception occurred while getting video controller", e);
                    }
                    VideoControllerHolder controller = mediaContent.controller;
                    boolean hasVideo = false;
                    synchronized (controller.lock) {
                        if (controller.controller != null) {
                            hasVideo = true;
                        }
                    }
                    if (hasVideo) {
                        controller.setListener(new AdMobVideoListener(adMobLoader));
                    }
                    added = true;
                }
            }
        }
        return added;
    }

    /**
     * Exit runs onExitConfirm and then dismisses. Cancel has no listener, so it only dismisses and
     * does not run onExitCancel. Back runs onExitCancel, dismisses and consumes the key.
     */
    public final void buildExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setNegativeButton(R.string.dialog_cancel, null).setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CameraPopupHelper.this.onExitConfirm.run();
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    CameraPopupHelper.this.onExitCancel.run();
                    dialog.dismiss();
                    // Returning true consumes Back so the dialog's own cancel handling does not
                    // also run. Other keys return false and keep their default behaviour.
                    return true;
                }
                return false;
            }
        });
        FrameLayout container;
        // The container itself becomes the dialog's view, so populateNativeAdView must fill it
        // before this runs for the ad to appear.
        if (this.adLoadedTime > 0 && this.nativeAd != null && (container = this.adContainer) != null) {
            builder.setView(container);
        } else {
            builder.setMessage(R.string.confirm_exit);
        }
        this.exitDialog = builder.create();
    }

    public boolean isExitDialogShowing() {
        return this.exitDialog != null && this.exitDialog.isShowing();
    }

    /**
     * Shows the exit dialog and notes when, so a back press soon after can close the screen.
     */
    public boolean showPopup() {
        showExitDialog();
        lastShownTime = System.currentTimeMillis();
        return true;
    }

    /**
     * A dialog already on screen is dismissed and then shown again. Each show logs
     * exit_popup_shown, with an ad_network parameter only when adNetwork is non-null.
     */
    public final void showExitDialog() {
        AlertDialog dialog = exitDialog;
        if (isExitDialogShowing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is built only on the first show, so the ad-or-message choice is fixed by the
        // state at that moment and later shows reuse it.
        if (exitDialog == null) {
            buildExitDialog();
        }
        dialog = exitDialog;
        dialog.show();

        Context context = this.context;
        String adNetwork = this.adNetwork;
        Bundle params = new Bundle();
        if (adNetwork != null) params.putString("ad_network", adNetwork);
        Analytics.logEvent(context, "exit_popup_shown", params);
    }
}
