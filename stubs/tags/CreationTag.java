// Stand-in for Tink internals (compile-only).
package tags;

public class CreationTag {
}
