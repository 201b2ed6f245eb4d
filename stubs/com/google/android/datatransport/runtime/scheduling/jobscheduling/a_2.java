// Stand-in for datatransport internals (compile-only).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Map;
import e4.d_2;

public class a_2 {
    public a_2(o4.a_2 clock, Map<d_2, c_2.a_2> configs) {
    }
}
