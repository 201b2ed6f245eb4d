// Stand-in for Play services internals (compile-only).
package com.google.android.gms.dynamite;

import android.content.Context;
import android.os.IBinder;

public class DynamiteModule {
    public static Object b;

    public static DynamiteModule d(Context context, Object policy, String moduleId) throws Exception {
        throw new Exception("module unavailable: " + moduleId);
    }

    public IBinder c(String className) throws Exception {
        return null;
    }
}
