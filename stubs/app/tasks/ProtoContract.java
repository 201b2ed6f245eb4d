// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package app.tasks;

public interface ProtoContract {
}
