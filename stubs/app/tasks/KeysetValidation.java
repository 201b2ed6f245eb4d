// Stand-in for Tink internals (compile-only).
package app.tasks;

public class KeysetValidation {
    public static int state;
}
