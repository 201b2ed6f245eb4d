// Stand-in for Play services internals (compile-only).
package m7;

import com.google.android.gms.common.internal.BaseGmsClient;

public abstract class d_2 extends BaseGmsClient {
}
