package app.tasks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Set;

public class SignalProviderTest {

    @Test
    public void listenerKindProvidesTheTaskSetOfOneEntry() {
        AdEventListener listener = new AdEventListener() {};
        Set<?> set = (Set<?>) new SignalProvider(new TaggedTask(2), () -> listener, 1).get();
        assertEquals(1, set.size());
        assertEquals(ListenerEntry.class, set.iterator().next().getClass());
    }
}
