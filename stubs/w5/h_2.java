// Stand-in for ExoPlayer internals (compile-only).
package w5;

public class h_2 {
}
