package formats;

/**
 * The format of one item.
 */
public class Formatter {
}
