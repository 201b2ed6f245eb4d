// Stand-in for datatransport internals (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public abstract class c_2 {
    public enum b_2 {
        NETWORK_UNMETERED, DEVICE_IDLE
    }

    public abstract static class a_2 {
        public static a_3 a() {
            return null;
        }

        public abstract static class a_3 {
            public abstract a_3 b(long delta);

            public abstract a_3 c(long maxAllowedDelay);

            public abstract a_2 a();
        }
    }
}
