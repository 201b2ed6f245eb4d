// Stand-in for Tink internals (compile-only).
package app.tasks;

public class KeysetHolder {
    public Object keyset;
}
