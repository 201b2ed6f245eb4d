// Stand-in for ad-SDK internals (compile-only).
package config;

import values.ConfigValue;

public class ConfigBuilder {
    public void set(String key, ConfigValue value) {
    }
}
