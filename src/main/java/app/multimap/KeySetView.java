/*
 * Live key-set view over a map. Iteration, membership, emptiness and size all read the map on each
 * call, so the view follows later changes.
 */
package app.multimap;

import java.util.Iterator;
import java.util.Map;

public class KeySetView<K, V> extends SetUtil.ImprovedAbstractSet<K> {
  public final Map<K, V> map;

  public KeySetView(Map<K, V> map) {
      // Used as a null check, so a null map fails at construction.
      map.getClass();
      this.map = map;
  }

  @Override
  public Iterator<K> iterator() {
      return this.map.keySet().iterator();
  }

  @Override
  public boolean contains(Object o) {
      return this.map.containsKey(o);
  }

  @Override
  public boolean isEmpty() {
      return this.map.isEmpty();
  }

  @Override
  public int size() {
      return this.map.size();
  }
}
