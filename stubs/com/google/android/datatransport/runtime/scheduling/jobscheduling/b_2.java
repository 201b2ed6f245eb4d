// Stand-in for datatransport internals (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Set;

public class b_2 {
    public abstract static class b_3 extends c_2.a_2.a_3 {
        public Set c;
    }
}
