// Stand-in for ad-SDK internals (compile-only).
package jobs;

public interface CompletionListener {
    void removeListener(Job job);
}
