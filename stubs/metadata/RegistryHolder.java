// Stand-in for the XMP library internals (compile-only).
package metadata;

import schema.NamespaceRegistry;

public class RegistryHolder {
    public static Object registry = new NamespaceRegistry();
}
