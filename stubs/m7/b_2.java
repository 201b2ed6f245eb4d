// Stand-in for Play services internals (compile-only).
package m7;

import android.os.IInterface;

import com.google.android.gms.common.internal.TelemetryData;

public interface b_2 extends IInterface {
    void q3(TelemetryData telemetry);
}
