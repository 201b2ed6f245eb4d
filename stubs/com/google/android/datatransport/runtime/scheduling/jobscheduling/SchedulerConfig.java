// Stand-in for datatransport's SchedulerConfig (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public abstract class SchedulerConfig {
    public enum Flag {
        NETWORK_UNMETERED, DEVICE_IDLE
    }

    public abstract static class ConfigValue {
        public static Builder builder() {
            // Null here; datatransport returns a new builder.
            return null;
        }

        public abstract static class Builder {
            public abstract Builder setDelta(long delta);

            public abstract Builder setMaxAllowedDelay(long maxAllowedDelay);

            public abstract ConfigValue build();
        }
    }
}
