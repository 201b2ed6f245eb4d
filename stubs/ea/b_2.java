// Stand-in for Firebase Crashlytics internals (compile-only).
package ea;

public interface b_2 {
}
