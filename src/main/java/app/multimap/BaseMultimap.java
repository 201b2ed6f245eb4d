/*
 * Keeps every key's values in one backing map and builds all of its views over that map, so a
 * change made through asMap, keySet or an entry set shows up in the multimap at once. put adds a
 * key's collection the first time the key gets a value, and size adds up the sizes of those
 * collections. Subclasses decide the collection type and which AsMap or KeySet variant (plain,
 * sorted or navigable) wraps the backing map.
 */
package app.multimap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;

/**
 * A multimap over a map from each key to its collection of values; the views read and write that
 * map directly.
 */
public abstract class BaseMultimap<K, V> implements MultimapView<K, V> {
    public final Map<K, Collection<V>> map;
    /**
     * Both views are built on first request and then cached; they are transient, so after
     * deserialization they are rebuilt on demand.
     */
    private transient Map<K, Collection<V>> asMap;
    private transient Set<K> keySet;

    protected BaseMultimap(Map<K, Collection<V>> map) {
        this.map = map;
    }

    public abstract Collection<V> createCollection();

    public abstract Map<K, Collection<V>> createAsMap();

    public abstract Set<K> createKeySet();

    public boolean put(K key, V value) {
        // A key with no stored collection gets a new one from createCollection, so a key is
        // present in the map once it has a value.
        Collection<V> values = map.get(key);
        if (values == null) {
            values = createCollection();
            map.put(key, values);
        }
        return values.add(value);
    }

    /**
     * The key's own collection, or a new empty one that is not stored when the key is absent.
     */
    public Collection<V> get(K key) {
        Collection<V> values = map.get(key);
        // Adding to the returned empty collection for an absent key does not change the multimap,
        // because it is never put into map.
        return values != null ? values : createCollection();
    }

    @Override
    public int size() {
        // Example: key a with 2 values and key b with 3 values gives a size of 5.
        int size = 0;
        for (Collection<V> values : map.values()) {
            size += values.size();
        }
        return size;
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Map<K, Collection<V>> asMap() {
        Map<K, Collection<V>> result = asMap;
        // The view is built once and then reused, so asMap returns the same object on each call.
        return result != null ? result : (asMap = createAsMap());
    }

    public Set<K> keySet() {
        Set<K> result = keySet;
        return result != null ? result : (keySet = createKeySet());
    }

    public class AsMap extends CachedViewsMap<K, Collection<V>> {
        public final Map<K, Collection<V>> submap;

        public AsMap(Map<K, Collection<V>> submap) {
            this.submap = submap;
        }

        @Override
        public Collection<V> get(Object key) {
            // Unlike the outer get, an absent key gives null here and not an empty collection.
            return submap.get(key);
        }

        @Override
        public Set<K> keySet() {
            // Returns the multimap's cached key set instead of a view over submap.
            return BaseMultimap.this.keySet();
        }

        @Override
        public int size() {
            return submap.size();
        }

        @Override
        public void clear() {
            submap.clear();
        }

        public class AsMapEntrySet extends EntrySetView<K, Collection<V>> {
            public final AsMap outer = AsMap.this;

            @Override
            public Iterator<Map.Entry<K, Collection<V>>> iterator() {
                // Removing through this iterator removes the whole key, with all its values, from
                // the backing map.
                return submap.entrySet().iterator();
            }

            @Override
            public boolean contains(Object o) {
                return submap.entrySet().contains(o);
            }
        }
    }

    public class SortedAsMap extends AsMap {
        public SortedAsMap(SortedMap<K, Collection<V>> submap) {
            super(submap);
        }
    }

    public class NavigableAsMap extends SortedAsMap {
        public NavigableAsMap(NavigableMap<K, Collection<V>> submap) {
            super(submap);
        }
    }

    public class KeySet extends KeySetView<K, Collection<V>> {
        public KeySet(Map<K, Collection<V>> map) {
            super(map);
        }
    }

    public class SortedKeySet extends KeySet {
        public SortedKeySet(SortedMap<K, Collection<V>> map) {
            super(map);
        }
    }

    public class NavigableKeySet extends SortedKeySet {
        public NavigableKeySet(NavigableMap<K, Collection<V>> map) {
            super(map);
        }
    }
}
