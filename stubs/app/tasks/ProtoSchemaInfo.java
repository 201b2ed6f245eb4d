// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public class ProtoSchemaInfo {
    public ProtoSchemaInfo(ProtoMessage message, String info, Object[] objects) {
    }
}
