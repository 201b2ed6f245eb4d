// Stand-in for Play services internals (compile-only).
package m7;

import com.google.android.gms.common.api.Api;

public class c_2 {
    public static Api<Api.ApiOptions.NoOptions> i;
}
