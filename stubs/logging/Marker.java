// Stand-in for ad-SDK internals (compile-only).
package logging;

public class Marker {
}
