/*
 * Callbacks that report an ad request handler's shown, clicked, loaded and failed-to-load events
 * to a listener.
 */
package ads;

/**
 * Callback
 */
public interface AdCallback {
    void onAdShown(AdRequestHandler adRequestHandler);

    void onAdClicked(AdRequestHandler adRequestHandler);

    void onAdLoaded(AdRequestHandler adRequestHandler);

    void onAdFailedToLoad(AdRequestHandler adRequestHandler, String message);
}
