// Stand-in for ad-SDK internals (compile-only).
package inject;

public interface InstanceSource {
    Object get();
}
