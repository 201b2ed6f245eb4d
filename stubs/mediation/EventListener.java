// Stand-in for ad-SDK / Play services / player internals (compile-only).
package mediation;

import errors.LoadError;

public interface EventListener {
    void onError(LoadError error);
}
