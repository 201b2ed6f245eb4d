// Stand-in for ExoPlayer internals (compile-only).
package bits;

public class BitReader {
    public BitReader(byte[] data, int offset, int limit) {
    }

    public int readBits(int count) {
        return 0;
    }

    public void skipBits(int count) {
    }
}
