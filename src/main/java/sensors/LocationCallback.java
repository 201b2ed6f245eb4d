package sensors;

/**
 * Marks the location state a LocationCache holds.
 */
public interface LocationCallback {
}
