// Stand-in for protobuf-lite internals (compile-only).
package app.tasks;

public class ProtoSchemaInfo {
    public ProtoSchemaInfo(ProtoMessage message, String info, Object[] objects) {
    }
}
