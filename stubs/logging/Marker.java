// Stand-in for ad-SDK / Play services / player internals (compile-only).
package logging;

public class Marker {
}
