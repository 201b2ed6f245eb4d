/*
 * Passes the backing map straight to BaseMultimap and adds no behaviour.
 */
package app.multimap;

import java.util.Collection;
import java.util.Map;

public abstract class MapBasedMultimap<K, V> extends BaseMultimap<K, V> {
    protected MapBasedMultimap(Map<K, Collection<V>> map) {
        super(map);
    }
}
