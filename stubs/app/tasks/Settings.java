// Stand-in for ad-SDK / Play services / player internals (compile-only).
package app.tasks;

public class Settings {
    public static Settings instance = new Settings();
    public FlagStore store;
}
