// Stand-in for Play services internals (compile-only).
package m7;

import android.os.IInterface;

public interface b_2 extends IInterface {
    void q3(k7.p_2 telemetry);
}
