// Stand-in for ad-SDK internals (compile-only).
package listeners;

import java.util.Collection;

public class ListenerRegistry {
    public Collection entries;
}
