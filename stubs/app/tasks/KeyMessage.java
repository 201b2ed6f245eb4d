// Stand-in for protobuf-lite internals (compile-only).
package app.tasks;

public interface KeyMessage {
    ByteBlock toBytes();
}
