// Stand-in for the background-work library's task executor (type only).
package app.executor;

public interface TaskRunner {
}
