// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public class CipherSettings {
    public static int DEFAULT_MODE;
}
