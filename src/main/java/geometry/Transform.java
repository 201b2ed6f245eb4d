package geometry;

/**
 * The transform data of one state.
 */
public class Transform {
}
