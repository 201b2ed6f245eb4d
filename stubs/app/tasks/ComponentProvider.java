// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class ComponentProvider {
    public ComponentProvider(AdComponentBuilder builder) {
    }
}
