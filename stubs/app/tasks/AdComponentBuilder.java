// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class AdComponentBuilder {
    public Object params, eventSource, renderer;
}
