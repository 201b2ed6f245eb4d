// Stand-in for ad-SDK internals (compile-only).
package query;

import android.util.Pair;
import java.util.Map;

public class RequestCache {
    public Map<String, Pair<Long, String>> entries;

    public void trim() {
    }
}
