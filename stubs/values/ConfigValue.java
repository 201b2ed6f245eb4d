// Stand-in for ad-SDK internals (compile-only).
package values;

public interface ConfigValue {
}
