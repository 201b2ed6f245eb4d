package edit;

/**
 * Options of a video edit; the exporter takes the edit from the filter pipeline.
 */
public class EditOptions {
}
