// Stand-in for ad-SDK internals (compile-only).
package mediation;

public interface BannerListener {
}
