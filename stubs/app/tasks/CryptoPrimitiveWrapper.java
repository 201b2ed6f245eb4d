// Stand-in for Tink internals (compile-only).
package app.tasks;

public class CryptoPrimitiveWrapper implements Wrapper {
    public Class getInputClass() {
        return null;
    }

    public Object wrap(PrimitiveCollection primitives) {
        return null;
    }
}
