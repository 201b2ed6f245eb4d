// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public class ProtoBuilder<M, B> {
    public final M instance;

    public ProtoBuilder(M defaultInstance) {
        instance = defaultInstance;
    }
}
