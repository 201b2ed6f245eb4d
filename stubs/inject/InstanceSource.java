// Stand-in for ad-SDK / Play services / player internals (compile-only).
package inject;

public interface InstanceSource {
    Object get();
}
