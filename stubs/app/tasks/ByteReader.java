// Stand-in for ExoPlayer internals (compile-only).
package app.tasks;

import bits.BitReader;

public class ByteReader {
    /**
     * Always returns 0 and moves no position, unlike ExoPlayer's parsable byte array, which reads
     * and advances; bytesLeft is also always 0.
     */
    public int readUnsignedByte() {
        return 0;
    }

    public void skipBytes(int count) {
    }

    public int bytesLeft() {
        return 0;
    }

    public void readInto(BitReader reader, int count) {
    }
}
