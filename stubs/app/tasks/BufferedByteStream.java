// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class BufferedByteStream extends ByteStream {
    public BufferedByteStream(ByteSource source, int length, ByteStream stream) {
    }
}
