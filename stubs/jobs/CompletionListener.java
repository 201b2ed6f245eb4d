// Stand-in for ad-SDK / Play services / player internals (compile-only).
package jobs;

public interface CompletionListener {
    void removeListener(Job job);
}
