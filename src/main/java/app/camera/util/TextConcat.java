/*
 * Joins two strings into a fresh StringBuilder; a null argument appends "null".
 */
package app.camera.util;

public final class TextConcat {
    public static StringBuilder concat(String first, String second) {
		return new StringBuilder().append(first).append(second);
	}
}
