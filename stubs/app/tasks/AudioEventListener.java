// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

public interface AudioEventListener {
}
