// Stand-in for Play services' Api: names an API and the type of its options.
package com.google.android.gms.common.api;

public final class a_2<O extends a_2.c_2> {
    /** ApiOptions */
    public interface c_2 {
        /** NoOptions */
        interface c_3 extends c_2 {
        }
    }
}
