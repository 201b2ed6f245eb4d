// Stand-in for protobuf-lite internals (compile-only).
package shared;

public interface ByteSequence {
    int size();

    byte byteAt(int index);
}
