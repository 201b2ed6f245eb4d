// Stand-in for ExoPlayer internals (compile-only).
package v5;

public interface b_2 {
}
