// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class FlagRegistry {
    public static FlagRegistry instance = new FlagRegistry();
    public FlagStore values;
}
