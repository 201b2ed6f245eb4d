// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class AdComponentImpl implements AdComponent {
    public AdComponentImpl(Object params, AdComponent ad, Object eventSource, Object renderer, AdComponentBuilder builder, ComponentProvider provider) {
    }
}
