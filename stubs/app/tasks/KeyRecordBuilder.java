// Stand-in for Tink internals (compile-only).
package app.tasks;

public class KeyRecordBuilder {
    public boolean built;
    public Object instance;

    public void copyOnWrite() {
    }

    public Object build() {
        return null;
    }
}
