/*
 * Binder-facing contract for an ad service object. Setters attach callbacks, listeners and
 * options, and getters report the size, adapter details, metadata and status. Other methods load,
 * show, pause, resume and destroy the ad. Because it extends IInterface, every implementation must
 * also supply asBinder, through which Binder passes the object between processes.
 */
package app.tasks;

import android.os.Bundle;
import android.os.IInterface;

import wrapper.IObjectHandle;

public interface SignalGeneratorService extends IInterface {
    void stopLoading();

    void setAdCallback(AdCallbackHandle adCallback);

    void setCallbackProxy(IObjectHandle callbackProxy);

    void setMediationListener(MediationEventHandler mediationListener);

    void setManualImpressions(boolean manualImpressions);

    void setAppEventListener(AppEventHandler appEventListener);

    SignalOptions getAdSignalOptions();

    String getMediationAdapterClassName();

    String getMediationAdapterVersion();

    void pause();

    void resume();

    boolean isMuted();

    void setImmersiveMode(boolean isImmersiveModeEnabled);

    void setFullScreenCallback(FullScreenCallback fullScreenContentCallback);

    AdSizeInfo getAdSize();

    void loadAdWithListener(AdRequestInfo request,
                            LoadCallbackHandle adLoadCallback);

    boolean isLoadingAllowed(AdRequestInfo request);

    IObjectHandle getObjectWrapper();

    void destroy();

    void setStreamData(StreamPayload payload, String bufferedProtoStream);

    void setTestDeviceCallback(TestDeviceCallback testDeviceCallback);

    void setVideoController(VideoControllerHandle videoController);

    VideoOptionsInfo getVideoOptions();

    void setVersionInfoCallback(VersionInfoCallback versionInfoCallback);

    void setPaidEventCallback(PaidEventCallback paidEventCallback);

    AdInfo getAdInfo();

    void setAdSize(AdSizeInfo adSize);

    void setAppId(String appId);

    void setUserId(String userId);

    void setRewardedVideoListener(RewardedVideoHandler rewardedVideoListener);

    void setAdInfo(AdInfo adInfo);

    void showAd();

    void setAdListener(AdListenerHandle adListener);

    Bundle getAdMetadata();

    void setAdClickListener(AdClickHandler adClickListener);

    boolean isInitialized();

    String getAdUnitId();

    void setAdapterStatusListener(AdapterStatus adapterStatusListener);

    AdapterStatus getAdapterStatus();

    void setEventListener(AdEventHandle eventListener);

}
