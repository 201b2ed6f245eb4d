// Stand-in for Firebase Crashlytics internals (compile-only).
package da;

public interface b_2 {
}
