package callback;

import listeners.Listener;

/**
 * Adds nothing to Listener.
 */
public interface Callbacks extends Listener {
}
