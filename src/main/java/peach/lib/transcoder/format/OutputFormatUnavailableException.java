/*
 * Unchecked, message-less exception for an output format that cannot be provided.
 */
package peach.lib.transcoder.format;

public class OutputFormatUnavailableException extends RuntimeException {
	public OutputFormatUnavailableException() { super(); }
}
