// Stand-in for protobuf-lite internals (compile-only).
package app.tasks;

public class ByteBlock {
}
