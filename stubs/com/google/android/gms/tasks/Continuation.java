// Stand-in for Play services' Continuation: work that runs on a completed task (compile-only).
package com.google.android.gms.tasks;

public interface Continuation {
    Object then(Task task) throws Exception;
}
