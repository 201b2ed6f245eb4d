// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public class SignalGeneratorCreatorStub {
    public static int marker;
}
