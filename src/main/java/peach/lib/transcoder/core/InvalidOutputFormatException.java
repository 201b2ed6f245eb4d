/*
 * Unchecked exception for a rejected transcoder output format, message only.
 */
package peach.lib.transcoder.core;

public class InvalidOutputFormatException extends RuntimeException {
    public InvalidOutputFormatException(String m) { super(m); }
}
