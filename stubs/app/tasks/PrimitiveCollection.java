// Stand-in for Tink internals: plain working version of the members the code calls.
package app.tasks;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PrimitiveCollection {
    public final ConcurrentMap entries = new ConcurrentHashMap();
    public PrimitiveEntry primary;
    public final Class primitiveClass;

    public PrimitiveCollection(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }
}
