// Stand-in for ad-SDK internals (compile-only).
package query;

import android.os.Bundle;

public class QueryResult {
    public String query, requestJson;
    public Bundle extras;
}
