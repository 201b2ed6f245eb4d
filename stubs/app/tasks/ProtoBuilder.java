// Stand-in for protobuf-lite internals (compile-only).
package app.tasks;

public class ProtoBuilder<M, B> {
    public final M instance;

    public ProtoBuilder(M defaultInstance) {
        instance = defaultInstance;
    }
}
