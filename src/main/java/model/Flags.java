package model;

/**
 * Immutable pair of enabled and editable booleans, set once by the constructor.
 */
public class Flags {
    public final boolean enabled;
    public final boolean editable;
    public Flags(boolean enabled, boolean editable) {
        this.enabled = enabled;
        this.editable = editable;
    }
}
