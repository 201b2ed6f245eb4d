// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class DefaultConfig {
    public DefaultConfig(int kind) {
    }
}
