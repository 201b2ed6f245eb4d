// Stand-in for protobuf-lite internals: plain working version of the members the code calls.
package app.tasks;

import java.util.ArrayList;
import java.util.Collection;

public class ProtoArrayList<E> extends ArrayList<E> implements ProtoList<E> {
    public static final ProtoArrayList EMPTY = new ProtoArrayList(new ArrayList(), false);
    /**
     * Nothing checks this flag, so EMPTY stays mutable. Protobuf-lite's lists throw
     * UnsupportedOperationException once immutable.
     */
    final boolean modifiable;

    public ProtoArrayList(Collection<E> items, boolean modifiable) {
        super(items);
        this.modifiable = modifiable;
    }

    public boolean isModifiable() {
        return modifiable;
    }
}
