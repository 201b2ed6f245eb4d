package label;

/**
 * Analytics label of an on/off state.
 */
public class StateLabel {

    public static String of(boolean on) {
        // Only these two values ever come back.
        return on ? "ON" : "OFF";
    }
}
