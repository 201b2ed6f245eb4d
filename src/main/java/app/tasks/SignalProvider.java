package app.tasks;

import java.util.Set;

public final class SignalProvider implements ValueProvider {
    public final int kind;
    public final TaggedTask module;
    public final TypedProvider<ListenerSource> baseGmsCorePkgInfo;

    public SignalProvider(TaggedTask module, TypedProvider baseGmsCorePkgInfo, int kind) {
        this.kind = kind;
        if (kind != 1) {
            this.module = module;
            this.baseGmsCorePkgInfo = baseGmsCorePkgInfo;
            return;
        }
        this.module = module;
        this.baseGmsCorePkgInfo = baseGmsCorePkgInfo;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                ListenerSource baseGmsCorePkgInfo = this.baseGmsCorePkgInfo.get();
                return
                        new ListenerEntry<>(baseGmsCorePkgInfo, AdExecutors.DEFAULT);
            }
            default: {
                Set<ListenerEntry<LoadedListener>> createTaskSet =
                        this.module.createTaskSet((AdEventListener) this.baseGmsCorePkgInfo.get());
                SignalDatabaseUtils.checkProvidesNotNull(createTaskSet);
                return createTaskSet;
            }
        }
    }
}
