// Stand-in for ExoPlayer internals (compile-only).
package decoder;

public class DecoderStats {
}
