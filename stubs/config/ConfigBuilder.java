// Stand-in for ad-SDK / Play services / player internals (compile-only).
package config;

import values.ConfigValue;

public class ConfigBuilder {
    public void set(String key, ConfigValue value) {
    }
}
