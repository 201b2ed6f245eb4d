// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class ByteSource {
    public ByteSource(byte[] bytes) {
    }
}
