// Stand-in for ad-SDK internals (compile-only).
package decoder;

public class DecoderStats {
}
