/*
 * Checks that SignalProvider gets a listener from its supplier, passes it to the module's
 * createLoadedListenerSet and returns that result, and that it throws NullPointerException if the
 * result is null.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignalProviderTest {

    @Test
    public void listenerKindHandsTheProvidedListenerToTheModuleAndRefusesANullSet() {
        AdEventListener listener = new AdEventListener() {};
        Set<ListenerEntry<LoadedListener>> entries = new HashSet<>();
        List<AdEventListener> asked = new ArrayList<>();
        // The module returns the set only for the expected listener and null for any other, so the
        // second provider, whose supplier builds a fresh listener, must fail.
        TaggedTask module = new TaggedTask(2) {
            @Override
            public Set<ListenerEntry<LoadedListener>> createLoadedListenerSet(AdEventListener given) {
                asked.add(given);
                return given == listener ? entries : null;
            }
        };

        assertSame(entries, new SignalProvider(module, () -> listener, 1).get());
        // The module was asked exactly once, and with the supplied listener.
        assertEquals(List.of(listener), asked);
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> new SignalProvider(module, () -> new AdEventListener() {}, 1).get());
        assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
    }
}
