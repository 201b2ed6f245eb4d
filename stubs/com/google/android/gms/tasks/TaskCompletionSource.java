// Stand-in for Play services' TaskCompletionSource: completes the task it hands out.
package com.google.android.gms.tasks;

public class TaskCompletionSource {
    private final j8.p_2 task = new j8.p_2();

    public Task getTask() {
        return task;
    }

    /**
     * A second completion overwrites here; Play services throws IllegalStateException instead.
     */
    public void setResult(Object result) {
        task.setResult(result);
    }

    public void setException(Exception exception) {
        task.setException(exception);
    }
}
