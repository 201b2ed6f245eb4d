/*
 * Marker interface with no members. Its type parameter is bounded by SelfBounded of itself,
 * typically used as class X implements SelfBounded<X>.
 */
package app.util;

public interface SelfBounded<T extends SelfBounded<T>> {

}
