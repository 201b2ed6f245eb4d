// Stand-in for Play services internals (compile-only).
package k7;

import android.os.IInterface;

public abstract class b_2 {
    public abstract IInterface x();
}
