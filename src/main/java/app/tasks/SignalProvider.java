/*
 * Provider whose get result depends on kind. Kind 0 wraps the listener from listenerProvider in a
 * ListenerEntry that uses AdExecutors.DEFAULT, while any other kind asks module for a
 * loaded-listener set built from that listener.
 */
package app.tasks;

import java.util.Set;

public final class SignalProvider implements ValueProvider {
    public final int kind;
    public final TaggedTask module;
    public final TypedProvider<ListenerSource> listenerProvider;

    public SignalProvider(TaggedTask module, TypedProvider listenerProvider, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.module = module;
            this.listenerProvider = listenerProvider;
            return;
        }
        this.module = module;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                ListenerSource listener = this.listenerProvider.get();
                return
                        new ListenerEntry<>(listener, AdExecutors.DEFAULT);
            }
            default: {
                // Every kind other than 0 lands here. The provided value must be an
                // AdEventListener, and a null set throws NullPointerException.
                Set<ListenerEntry<LoadedListener>> listeners =
                        this.module.createLoadedListenerSet((AdEventListener) this.listenerProvider.get());
                SignalDatabaseUtils.checkProvidesNotNull(listeners);
                return listeners;
            }
        }
    }
}
