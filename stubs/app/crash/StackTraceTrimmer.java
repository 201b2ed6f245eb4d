// Stand-in for Firebase Crashlytics' stack-trace trimming strategy (type only).
package app.crash;

public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
