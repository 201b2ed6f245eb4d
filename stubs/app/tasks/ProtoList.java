// Stand-in for protobuf-lite internals (compile-only).
package app.tasks;

import java.util.List;

public interface ProtoList<E> extends List<E> {
    boolean isModifiable();
}
