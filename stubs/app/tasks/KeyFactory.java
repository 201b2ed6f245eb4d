// Stand-in for Tink internals (compile-only).
package app.tasks;

public class KeyFactory {
    public Class formatClass;
}
