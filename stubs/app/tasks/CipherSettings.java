// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class CipherSettings {
    public static int DEFAULT_MODE;
}
