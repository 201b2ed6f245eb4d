// Stand-in for Play services' GoogleApi: runs an API call locally and hands back its task.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class GoogleApi<O extends Api.ApiOptions> {
    public final Context context;

    public GoogleApi(Context context) {
        this.context = context;
    }

    /** doRead/doWrite: the call completes the task before it is returned. */
    public Task b(int method, TaskApiCall call) {
        TaskCompletionSource source = new TaskCompletionSource();
        call.call.accept(context, source);
        return source.getTask();
    }
}
