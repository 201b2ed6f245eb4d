// Stand-in for datatransport's generated SchedulerConfig.ConfigValue implementation (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Set;

public class AutoValue_SchedulerConfig_ConfigValue {
    public abstract static class Builder extends SchedulerConfig.ConfigValue.Builder {
        public Set flags;
    }
}
