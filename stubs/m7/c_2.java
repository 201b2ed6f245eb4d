// Stand-in for Play services internals (compile-only).
package m7;

import com.google.android.gms.common.api.a_2;

public class c_2 {
    public static a_2<a_2.c_2.c_3> i;
}
