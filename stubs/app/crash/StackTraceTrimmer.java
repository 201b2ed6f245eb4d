// Stand-in for the crash reporter's stack-trace trimming strategy (type only).
package app.crash;

public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
