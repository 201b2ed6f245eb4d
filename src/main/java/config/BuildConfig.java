package config;

/**
 * Build flags read by the savers; release builds leave debug off.
 */
public final class BuildConfig {
    public static final boolean debug = false;
}
