// Stand-in for ad-SDK internals (compile-only).
package query;

public class QueryService {
    public RequestCache requestCache;
}
