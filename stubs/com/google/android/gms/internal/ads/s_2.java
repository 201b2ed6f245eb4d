// Stand-in for ad-SDK internals (compile-only).
package com.google.android.gms.internal.ads;

import app.tasks.AsyncResult;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class s_2 {
    public static Combiner y(List results) {
        return null;
    }

    public interface Combiner {
        AsyncResult f(Callable callable, Executor executor);
    }
}
