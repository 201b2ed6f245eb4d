// Stand-in for ad-SDK internals (compile-only).
package app.tasks;

public abstract class AdServiceCall {
    public abstract Object loadSignalGenerator();

    public abstract Object createFallback();

    public abstract Object generateSignalsRemote(AdClientInterface client);
}
