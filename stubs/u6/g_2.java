// Stand-in for ad-SDK internals (compile-only).
package u6;

public class g_2 {
    public Events v;

    public interface Events {
        void a(int event, long elapsed);

        void e(int event, long elapsed, Object a, Object b, Object c, String message);
    }
}
