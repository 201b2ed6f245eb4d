// Stand-in for ad-SDK internals (compile-only).
package persistence;

public class StoreConfig {
}
