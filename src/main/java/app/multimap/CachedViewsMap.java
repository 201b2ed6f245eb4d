/*
 * Map base class that creates its entrySet and values views on first request and returns the same
 * view objects afterwards. The caches are transient, so they are rebuilt after deserialization.
 */
package app.multimap;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public abstract class CachedViewsMap<K, V> extends AbstractMap<K, V> {
    public transient Set<Map.Entry<K, V>> entrySetCache;
    public transient Collection<V> valuesCache;

    @Override 
    public Set<Map.Entry<K, V>> entrySet() {
        Set<Map.Entry<K, V>> result = this.entrySetCache;
        if (result == null) {
            // The cast means entrySet works only when this object is a BaseMultimap.AsMap; any
            // other subclass throws ClassCastException here.
            BaseMultimap.AsMap this_as_map = (BaseMultimap.AsMap) this;

            result = this.entrySetCache = this_as_map.new AsMapEntrySet();
        }

        return result;
    }

    @Override
    public Collection<V> values() {
        Collection<V> result = this.valuesCache;
        if (result == null) {
            // ValuesView wraps this map live, so the cached view reflects later changes.
            result = new ValuesView<>(this);
            this.valuesCache = result;
        }

        return result;
    }
}
