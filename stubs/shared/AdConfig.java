// Stand-in for ad-SDK runtime internals (compile-only).
package shared;

public class AdConfig {
}
