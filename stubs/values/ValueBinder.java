// Stand-in for ad-SDK internals (compile-only).
package values;

import config.ConfigBuilder;

public interface ValueBinder {
    ConfigBuilder addListener(ConfigValue value);
}
