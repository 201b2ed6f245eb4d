// Stand-in for ad-SDK / Play services / player internals (compile-only).
package timing;

public class ElapsedTimer {
    public long elapsed() {
        return 0;
    }
}
