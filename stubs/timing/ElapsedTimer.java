// Stand-in for ad-SDK internals (compile-only).
package timing;

public class ElapsedTimer {
    public long elapsed() {
        return 0;
    }
}
