/*
 * Runs a waterfall of ad requests. loadNextAd walks a configured list of network names from
 * adIndex, builds a loader for the first supported entry and posts it to the main thread; the
 * loader then reports back through the AdCallback methods. A failure sets state 4 and tries the
 * next entry, while a success restarts the waterfall, keeps the ad as currentAd and hands it to
 * the exit-popup helper. State 2 blocks a second request while one is running, and state 5 stops
 * both retries and the use of newly loaded ads.
 */
package ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import admob.AdMobLoader;
import analytics.Analytics;
import app.tracking.AddressResolver;
import app.camera2.CameraPopupHelper;
import app.camera2.CameraPopupHelper.AdManagerInnerListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AdManager implements AdCallback {
    public final Context context;

    public AddressResolver adConfigLoader;

    /**
     * Starts at 1; becomes 2 when a request is posted, 3 after a load and 4 after a failure.
     */
    public int state = 1;
    /**
     * 다음 광고를 위해 인덱스를 누적시킵니다.
     */
    public int adIndex;

    /**
     * 마지막으로 광고가 로드된 시각.
     */
    public long lastLoadTime;

    /**
     * Bound to the main looper, so posted loaders run their load on the UI thread whichever thread
     * calls loadNextAd.
     */
    public Handler handler;

    public AdRequestHandler currentAd;

    public AdManagerListener listener;

    public AdManager(Context context) {
        this.context = context;
        this.adConfigLoader = new AddressResolver(this.context, this);
        this.handler = new Handler(Looper.getMainLooper());

        this.lastLoadTime = 0;
        this.adIndex = 0;
    }

    @Override
    public void onAdShown(AdRequestHandler adRequestHandler) {
        if (listener != null)
            this.listener.getClass();
    }

    @Override
    public void onAdClicked(AdRequestHandler adRequestHandler) {
        if (listener != null) {
            // The listener must be an AdManagerInnerListener or this cast throws; the click is
            // logged with the serving network when one is known.
            var outerRef = ((AdManagerInnerListener) listener).outer;
            Context popupContext = outerRef.context;
            String adNetwork = outerRef.adNetwork;
            Bundle bundle = new Bundle();
            if (adNetwork != null) {
                bundle.putString("ad_network", adNetwork);
            }
            Analytics.logEvent(popupContext, "exit_popup_clicked", bundle);
        }
    }

    @Override
    public void onAdLoaded(AdRequestHandler adRequestHandler) {
        adRequestHandler.name.replace("Handler", "");
        var state = this.state;
        if ((state == 5)) {
            adRequestHandler.destroy();
            return;
        }

        // Resetting the index makes the next waterfall start again from the first configured
        // network.
        this.adIndex = 0;
        // Only one ad is kept: the previous one is destroyed unless the same handler reported
        // again.
        if (this.currentAd != null && this.currentAd != adRequestHandler) {
            this.currentAd.destroy();
        }
        this.currentAd = adRequestHandler;
        this.lastLoadTime = System.currentTimeMillis();
        this.state = 3;
        if (this.listener != null) {
            AdManagerInnerListener li = (AdManagerInnerListener) listener;
            // Errors while building the popup are logged rather than thrown back into the loader's
            // callback.
            try {
                var outerRef = li.outer;
                outerRef.adNetwork = "AdMob";
                // The exit dialog is built only on the first load or when no container exists yet;
                // later loads refresh the timestamp and repopulate the existing view.
                if (outerRef.adLoadedTime != 0 && outerRef.adContainer != null) {
                    outerRef.adLoadedTime = System.currentTimeMillis();
                } else {
                    outerRef.adLoadedTime = System.currentTimeMillis();
                    li.outer.buildExitDialog();
                }
                CameraPopupHelper.populateNativeAdView(li.outer);
            } catch (Exception e) {
                e.printStackTrace();

                Analytics.logException(new RuntimeException("onAdLoaded", e));
            }
        }
    }

    @Override
    public void onAdFailedToLoad(final AdRequestHandler adRequestHandler, String message) {
        if (adRequestHandler != null)
            adRequestHandler.name.replace("Handler", "");

        // state
        var state = this.state;
        if (state != 5) {
            this.state = 4;
            // adIndex already points past the failed entry, so this tries the next network in the
            // list.
            this.loadNextAd();
        }
    }

    public final boolean loadNextAd() {
        if (!isNetworkAvailable(this.context))
            return false;

        var state = this.state;
        // A request already in flight counts as success without posting another.
        if (state == 2)
            return true;

        boolean result;

        AdMobLoader requestHandler = null;

        // Example: with networks [X, AdMob, AdMob] and adIndex 0, X gives no loader, index 1 is
        // used and adIndex becomes 2; the next call uses index 2 and sets 3; the one after finds 3
        // not below size 3, resets adIndex to 0 and returns false.
        if (this.adIndex < ((ArrayList) this.adConfigLoader.variables).size()) {
            for (var index = this.adIndex;
                 index < ((ArrayList) this.adConfigLoader.variables).size();
                 ++index) {

                var loader = this.adConfigLoader;
                try {
                    var network = (String) ((ArrayList) loader.variables).get(index);
                    var adUnitId = (String) ((HashMap) loader.geocoder).get(network);
                    if (network.equals("AdMob")) {
                        requestHandler = new AdMobLoader((Context) loader.parent);
                        requestHandler.listener = (AdCallback) loader.functions;
                        requestHandler.setAdUnitId(adUnitId);
                    } else {
                        requestHandler = null;
                    }
                } catch (Exception e) {
                    requestHandler = null;
                }
                if (requestHandler == null) {
                    continue;
                }

                this.adIndex = index + 1;
                break;
            }
            if (requestHandler == null) {
                this.adIndex = 0;
            }
        } else {
            this.adIndex = 0;
        }

        if (requestHandler != null) {
            this.state = 2;
            result = true;
            this.handler.post(requestHandler);
        } else
            result = false;

        return result;
    }

    private static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        var permissionCheck = context.checkCallingOrSelfPermission(
                android.Manifest.permission.ACCESS_NETWORK_STATE);

        // getActiveNetworkInfo needs ACCESS_NETWORK_STATE, so without that permission the network
        // is assumed to be up.
        if (permissionCheck == android.content.pm.PackageManager.PERMISSION_DENIED)
            return true;

        var connectivityManager
                = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        if (connectivityManager == null)
            return false;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public interface AdManagerListener {
    }
}
