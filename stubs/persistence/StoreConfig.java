// Stand-in for ad-SDK / Play services / player internals (compile-only).
package persistence;

public class StoreConfig {
}
