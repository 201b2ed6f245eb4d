// Stand-in for ad-SDK / Tink / Play services internals (compile-only).
package app.tasks;

public class CryptoPrimitiveWrapper implements Wrapper {
    public Class getInputClass() {
        return null;
    }

    public Object wrap(PrimitiveCollection primitives) {
        return null;
    }
}
