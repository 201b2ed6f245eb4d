// Stand-in for ad-SDK internals (compile-only).
package jobs;

public class Job {
}
