// Stand-in for ad-SDK / Tink / Play services internals (compile-only).
package app.tasks;

public interface LoadCallbackHandle {
}
