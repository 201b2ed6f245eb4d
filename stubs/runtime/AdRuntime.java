// Stand-in for ad-SDK runtime internals (compile-only).
package runtime;

import helpers.ServiceUtil;

public class AdRuntime {
    public static AdRuntime instance = new AdRuntime();
    public ServiceUtil serviceUtil;
    public ErrorReporter errorReporter;

    public interface ErrorReporter {
        void report(Throwable t, String advice);
    }
}
