// Stand-in for ad-SDK / Play services / player internals (compile-only).
package query;

public class QueryService {
    public RequestCache requestCache;
}
