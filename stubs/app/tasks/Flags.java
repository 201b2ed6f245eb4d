// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class Flags {
    public static Flag<Integer> interstitialVersionFlag;
    public static Flag<Boolean> queryInfoEnabled, requestCacheEnabled;
}
