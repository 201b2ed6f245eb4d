package app.multimap;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterates the values of a map's entries; remove goes through the entry iterator.
 */
public class ValueIterator<K, V> implements Iterator<V> {
    public final Iterator<Map.Entry<K, V>> entries;

    public ValueIterator(Iterator<Map.Entry<K, V>> entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public V next() {
        // Throws as the entry iterator does once it is exhausted.
        return entries.next().getValue();
    }

    @Override
    public void remove() {
        // Removes the whole entry from the backing map, not just its value.
        entries.remove();
    }
}
