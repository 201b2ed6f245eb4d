/*
 * Live collection view of a map's values. Reads go to the map, and removals write through by
 * removing whole entries by key. Each removal method first tries AbstractCollection's version and
 * falls back to key-based removal on UnsupportedOperationException.
 */
package app.multimap;

import java.util.Objects;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class ValuesView<K, V> extends AbstractCollection<V> {
  public final Map<K, V> map;

  public ValuesView(Map<K, V> map) {
      this.map = map;
  }

  @Override
  public void clear() {
      this.map.clear();
  }

  @Override
  public boolean contains(Object o) {
      return this.map.containsValue(o);
  }

  @Override
  public boolean isEmpty() {
      return this.map.isEmpty();
  }

  @Override
  public Iterator<V> iterator() {
      // Iteration walks the map's entry set, so the order follows the map's entry order.
      return new ValueIterator(this.map.entrySet().iterator());
  }

  @Override
  public boolean remove(Object obj) {
      try {
          return super.remove(obj);
      } catch (UnsupportedOperationException e) {
          // The fallback removes only the first entry whose value equals obj, using
          // Objects.equals, so null matches null. For {a=1, b=1}, remove(1) drops one key and
          // returns true.
          for (Map.Entry<K, V> entry : this.map.entrySet()) {
              if (Objects.equals(obj, entry.getValue())) {
                  this.map.remove(entry.getKey());
                  return true;
              }
          }
          return false;
      }
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
      try {
          // getClass makes a null argument throw NullPointerException before the fallback can run.
          collection.getClass();
          return super.removeAll(collection);
      } catch (UnsupportedOperationException e) {
          // The keys whose values appear in the collection are gathered and removed through the
          // key set. For {a=1, b=2, c=1}, removeAll([1]) removes a and c, leaving {b=2}.
          HashSet hashSet = new HashSet();
          for (Map.Entry<K, V> entry : this.map.entrySet()) {
              if (collection.contains(entry.getValue())) {
                  hashSet.add(entry.getKey());
              }
          }
          return this.map.keySet().removeAll(hashSet);
      }
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
      try {
          collection.getClass();
          return super.retainAll(collection);
      } catch (UnsupportedOperationException e) {
          // This keeps only the keys whose values appear in the collection. For {a=1, b=2, c=1},
          // retainAll([1]) leaves {a=1, c=1}.
          HashSet hashSet = new HashSet();
          for (Map.Entry<K, V> entry : this.map.entrySet()) {
              if (collection.contains(entry.getValue())) {
                  hashSet.add(entry.getKey());
              }
          }
          return this.map.keySet().retainAll(hashSet);
      }
  }

  @Override
  public int size() {
      return this.map.size();
  }
}
