// Stand-in for ad-SDK internals (compile-only).
package loading;

public interface FailureCallback {
    void onFailure(Throwable t);

    void dispatch(Object result);
}
