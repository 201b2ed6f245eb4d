// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public interface VideoListener {
}
