// Stand-in for ad-SDK internals (compile-only).
package mediation;

import errors.LoadError;

public interface EventListener {
    void onError(LoadError error);
}
