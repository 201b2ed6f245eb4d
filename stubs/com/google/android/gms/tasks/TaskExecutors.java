// Stand-in for Play services' TaskExecutors.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.core.os.ExecutorCompat;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor MAIN_THREAD = ExecutorCompat.create(new Handler(Looper.getMainLooper()));
}
