/*
 * Keeps one shared DefaultConfig, built with 0, for callers to reuse.
 */
package app.tasks;

public final class ConstantsHolder {
    public static final DefaultConfig EMPTY_CONFIG = new DefaultConfig(0);
}
