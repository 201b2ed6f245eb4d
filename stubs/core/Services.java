// Stand-in for ad-SDK internals (compile-only).
package core;

public class Services {
    public static Services instance = new Services();
    public Clock clock;

    public interface Clock {
        long elapsedTime();

        long currentTime();
    }
}
