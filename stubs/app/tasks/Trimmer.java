// Stand-in for Guava internals (compile-only).
package app.tasks;

public class Trimmer {
    public static Trimmer DEFAULT;
}
