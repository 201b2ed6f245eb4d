// Stand-in for ad-SDK / Play services / player internals (compile-only).
package jobs;

public class Job {
}
