// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

import wrapper.ObjectHandle;

public interface Registrant {
    void initialize(ObjectHandle context, String id, String packageName);
}
