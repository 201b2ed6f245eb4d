// Stand-in for the XMP library internals: plain working version of the members the code calls.
package schema;

import java.util.HashMap;
import java.util.Map;

public class NamespaceRegistry {
    public final Map aliases = new HashMap();
    // Prefixes end in ':'.
    public final Map<String, String> namespacesByPrefix = new HashMap<>();

    public synchronized String prefixFor(String uri) {
        for (Map.Entry<String, String> e : namespacesByPrefix.entrySet())
            if (e.getValue().equals(uri))
                return e.getKey();
        return null;
    }
}
