// Stand-in for ad-SDK / Play services / player internals (compile-only).
package values;

public interface ConfigValue {
}
