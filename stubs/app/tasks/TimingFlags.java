// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public class TimingFlags {
    public static TypedProvider<Boolean> enabled;
}
