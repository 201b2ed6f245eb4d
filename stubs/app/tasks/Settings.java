// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class Settings {
    public static Settings instance = new Settings();
    public FlagStore store;
}
