/*
 * Marker listener interface with no methods, usable wherever an EventListener is expected.
 */
package callback;

import java.util.EventListener;

public interface Callbacks extends EventListener {
}
