// Stand-in for Play services' TaskApiCall: one call of a GoogleApi, built with its builder.
package com.google.android.gms.common.api.internal;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

public class TaskApiCall {
    public final RemoteCall<Context, TaskCompletionSource> call;
    public final int method;

    public TaskApiCall(RemoteCall<Context, TaskCompletionSource> call, int method) {
        this.call = call;
        this.method = method;
    }

    public static class Builder<A> {
        public RemoteCall<Context, TaskCompletionSource> a;
        public int d;

        public Builder(Object unused) {
        }

        public TaskApiCall build() {
            return new TaskApiCall(a, d);
        }
    }
}
