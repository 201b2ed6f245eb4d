/*
 * Single static FilterMenu slot, null until some code assigns it.
 */
package app.filter;

public class SharedFilterMenu {
    public static FilterMenu instance = null;
}
