/*
 * Produces a new empty ArrayList on each get call, pre-sized to valuesPerKey, for use as a per-key
 * list factory.
 */
package app.multimap;

import java.util.function.Supplier;
import checks.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;

public final class ArrayListSupplier<V> implements Supplier, Serializable {
    public final int valuesPerKey;

    public ArrayListSupplier(int valuesPerKey) {
        // The count is validated before it is stored. Zero is allowed and gives lists with initial
        // capacity 0.
        Preconditions.checkNonnegative(valuesPerKey, "expectedValuesPerKey");
        this.valuesPerKey = valuesPerKey;
    }

    @Override
    public Object get() {
        return new ArrayList<>(this.valuesPerKey);
    }

}
