// Stand-in for ad-SDK internals (compile-only).
package errors;

public class LoadError {
    public int code;
    public String message, domain;

    public Object toParcel() {
        return null;
    }

    public Object toDetails() {
        return null;
    }
}
