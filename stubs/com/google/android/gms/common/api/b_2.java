// Stand-in for Play services' GoogleApi: runs an API call locally and hands back its task.
package com.google.android.gms.common.api;

import android.content.Context;

public abstract class b_2<O extends a_2.c_2> {
    public final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    /** doRead/doWrite: the call completes the task before it is returned. */
    public com.google.android.gms.tasks.Task b(int method, j7.j_2 call) {
        j8.p_2 task = new j8.p_2();
        call.call.run(context, task);
        return task;
    }
}
