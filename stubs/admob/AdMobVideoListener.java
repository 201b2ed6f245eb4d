// Stand-in for the ad SDK's video lifecycle listener (type only).
package admob;

public class AdMobVideoListener {
    public AdMobVideoListener(AdMobLoader loader) {
    }
}
