package task;

/**
 * Marks the receiver of a LoadImageTask's result.
 */
public interface ImageLoadCallback {
}
