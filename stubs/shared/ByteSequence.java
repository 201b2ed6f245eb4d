// Stand-in for ad-SDK runtime internals (compile-only).
package shared;

public interface ByteSequence {
    int size();

    byte byteAt(int index);
}
