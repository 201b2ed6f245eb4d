// Stand-in for ad-SDK / Play services / player internals (compile-only).
package query;

import android.os.Bundle;

public class QueryResult {
    public String query, requestJson;
    public Bundle extras;
}
