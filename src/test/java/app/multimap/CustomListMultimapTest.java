/*
 * Exercises CustomListMultimap, which keeps each key's values in a list made by a supplier and
 * stores those lists in a map the caller passes in. The tests cover ordering and duplicates, view
 * types that follow the backing map's sorting, writes made through the keySet and asMap views, and
 * argument checks at construction.
 */
package app.multimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CustomListMultimapTest {

    /**
     * Builds a multimap over the given backing map with a per-key capacity hint of 2. It then puts
     * b=2, a=1, b=3, b=2, so "b" holds a repeated value and size counts 4 pairs over 2 keys.
     */
    private static CustomListMultimap<String, Integer> multimap(Map<String, Collection<Integer>> map) {
        CustomListMultimap<String, Integer> multimap = new CustomListMultimap<>(map, new ArrayListSupplier<>(2));
        multimap.put("b", 2);
        multimap.put("a", 1);
        multimap.put("b", 3);
        multimap.put("b", 2);
        return multimap;
    }

    @Test
    public void putKeepsEveryValueInOrderUnderItsKey() {
        CustomListMultimap<String, Integer> multimap = multimap(new HashMap<>());
        assertEquals(Arrays.asList(2, 3, 2), multimap.get("b"));
        assertEquals(Collections.singletonList(1), multimap.get("a"));
        // A key that was never put gives an empty collection, not null.
        assertTrue(multimap.get("c").isEmpty());
        assertEquals(4, multimap.size());
        assertEquals(2, multimap.asMap().size());
        multimap.clear();
        assertEquals(0, multimap.size());
    }

    @Test
    public void sortedMapsGiveSortedViews() {
        CustomListMultimap<String, Integer> multimap = multimap(new TreeMap<>());
        // A TreeMap backing map yields the navigable view types, and the keys come out sorted as
        // a, b even though b was put first.
        assertTrue(multimap.asMap() instanceof BaseMultimap.NavigableAsMap);
        assertTrue(multimap.keySet() instanceof BaseMultimap.NavigableKeySet);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(multimap.keySet().toArray()));
        Iterator<Map.Entry<String, Collection<Integer>>> entries = multimap.asMap().entrySet().iterator();
        assertEquals("a", entries.next().getKey());
        assertEquals(Arrays.asList(2, 3, 2), entries.next().getValue());
    }

    @Test
    public void viewWritesReachTheMultimap() {
        CustomListMultimap<String, Integer> multimap = multimap(new HashMap<>());
        // Removing a key through keySet drops all of its values: "a" had one value, so size falls
        // from 4 to 3.
        assertTrue(multimap.keySet().remove("a"));
        assertFalse(multimap.asMap().containsKey("a"));
        assertEquals(3, multimap.size());

        multimap.put("a", 1);
        Collection<Collection<Integer>> values = multimap.asMap().values();
        assertTrue(values.contains(Collections.singletonList(1)));
        // The values view removes by equality of a whole value list, so removing [1] deletes key
        // "a" and leaves only "b".
        assertTrue(values.remove(Collections.singletonList(1)));
        assertEquals(1, multimap.keySet().size());

        multimap.put("a", 1);
        Map<String, Collection<Integer>> keep = new HashMap<>();
        keep.put("a", Collections.singletonList(1));
        // retainAll compares whole entries: only a=[1] matches an entry in keep, so b's entry is
        // dropped and the call reports a change.
        assertTrue(multimap.asMap().entrySet().retainAll(keep.entrySet()));
        assertEquals(Collections.singleton("a"), multimap.asMap().keySet());

        multimap.put("b", 4);
        // After b=4 is put, removeAll drops the a=[1] entry, which equals the one in keep, and
        // leaves b=[4].
        assertTrue(multimap.asMap().entrySet().removeAll(keep.entrySet()));
        assertEquals(Collections.singletonList(4), multimap.asMap().get("b"));
        multimap.asMap().entrySet().clear();
        assertTrue(multimap.asMap().isEmpty());
    }

    @Test
    public void badArgumentsAreRejectedWhenBuilt() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new ArrayListSupplier<>(-1));
        assertEquals("expectedValuesPerKey cannot be negative but was: -1", e.getMessage());
        assertThrows(NullPointerException.class, () -> new CustomListMultimap<String, Integer>(new HashMap<>(), null));
    }
}
