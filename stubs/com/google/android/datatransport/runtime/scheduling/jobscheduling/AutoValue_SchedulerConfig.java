// Stand-in for datatransport's generated SchedulerConfig implementation (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Map;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.time.Clock;

public class AutoValue_SchedulerConfig {
    /**
     * Keeps neither argument; AutoValue stores both.
     */
    public AutoValue_SchedulerConfig(Clock clock, Map<Priority, SchedulerConfig.ConfigValue> configs) {
    }
}
