// Stand-in for protobuf-lite / ad-SDK signal types (compile-only).
package tags;

public class CreationTag {
}
