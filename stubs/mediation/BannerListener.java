// Stand-in for ad-SDK / Play services / player internals (compile-only).
package mediation;

public interface BannerListener {
}
