/*
 * Multimap whose values for each key are held in lists made by a caller-supplied factory, stored
 * in a backing map. Its asMap and keySet views match the backing map's ordering abilities:
 * navigable, sorted or plain.
 */
package app.multimap;

import java.util.function.Supplier;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;

public class CustomListMultimap<K, V> extends MapBasedMultimap<K, V> {    
    public transient Supplier<? extends List<V>> listFactory;

    public CustomListMultimap(Map<K, Collection<V>> map, Supplier<? extends List<V>> listFactory) {
        super(map);

        // Used as a null check, so a null factory fails at construction rather than on first
        // insertion.
        listFactory.getClass();
        this.listFactory = listFactory;

    }

    @Override
    public Map<K, Collection<V>> createAsMap() {
        Map<K, Collection<V>> theMap = this.map;

        // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap.
        // For example, a TreeMap gets NavigableAsMap and a HashMap gets the plain AsMap.
        return theMap instanceof NavigableMap ? new NavigableAsMap((NavigableMap) this.map)
            : (theMap instanceof SortedMap ? new SortedAsMap((SortedMap) this.map)
            : new AsMap(this.map));
    }

    @Override
    public Set<K> createKeySet() {
        Map<K, Collection<V>> theMap = this.map;

        return theMap instanceof NavigableMap ? new NavigableKeySet((NavigableMap) this.map)
            : (theMap instanceof SortedMap ? new SortedKeySet((SortedMap) this.map)
            : new KeySet(this.map));
    }

    @Override
    public Collection createCollection() {
        // Each call returns a new list from the factory, so keys never share a value list.
        return this.listFactory.get();
    }
}
