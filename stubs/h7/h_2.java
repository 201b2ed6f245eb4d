// Stand-in for Play services internals (compile-only).
package h7;

import android.content.Context;

public class h_2 {
    public static Context a(Context context) {
        return context;
    }
}
