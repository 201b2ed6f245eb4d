// Stand-in for ad-SDK internals (compile-only).
package jobs;

public interface JobListener {
}
