// Stand-in for Firebase Crashlytics internals (compile-only).
package ea;

public interface a_2 {
    void a(String event);
}
