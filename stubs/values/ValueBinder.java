// Stand-in for ad-SDK / Play services / player internals (compile-only).
package values;

import config.ConfigBuilder;

public interface ValueBinder {
    ConfigBuilder addListener(ConfigValue value);
}
