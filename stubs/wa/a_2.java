// Stand-in for Firebase Crashlytics internals (compile-only).
package wa;

public class a_2 {
    public interface a_3 {
    }
}
