/*
 * Base for a multimap asMap entry-set view. Its size, isEmpty and clear delegate to the enclosing
 * map reached through AsMapEntrySet's outer field. The bulk removal methods fall back to their own
 * logic when the superclass throws UnsupportedOperationException.
 */
package app.multimap;

import checks.Preconditions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

public abstract class EntrySetView<K, V> extends SetUtil.ImprovedAbstractSet<Map.Entry<K, V>> {

  /**
   * The cast ties this class to AsMapEntrySet; any other subclass fails with ClassCastException.
   */
  @Override
  public void clear() {
      ((BaseMultimap.AsMap.AsMapEntrySet) this).outer.clear();
  }

  @Override
  public boolean isEmpty() {
      return ((BaseMultimap.AsMap.AsMapEntrySet) this).outer.isEmpty();
  }

  @Override
  public boolean removeAll(Collection<?> c) {
      try {
          // getClass makes a null collection throw NullPointerException, which the catch does not
          // handle.
          c.getClass();
          return super.removeAll(c);
      } catch (UnsupportedOperationException e) {
          return SetUtil.removeAllImpl(this, c.iterator());
      }
  }

  @Override
  public boolean retainAll(Collection<?> c) {
      try {
          c.getClass();
          return super.retainAll(c);
      } catch (UnsupportedOperationException e) {
          // The HashSet capacity is sized from c. Below 3, the size plus 1 is used (2 gives 3).
          // Otherwise size/0.75+1 is used (12 gives 17). From 2^30 up, Integer.MAX_VALUE is used.
          int size = c.size();
          if (size < 3) {
              Preconditions.checkNonnegative(size, "expectedSize");
              ++size;
          } else if (size < 0x40000000) {
              size = (int) (size / 0.75F + 1.0F);
          } else {
              size = Integer.MAX_VALUE;
          }

          HashSet<Object> keys = new HashSet<>(size);
          for (Object o : c) {
              if (contains(o)) keys.add(((Map.Entry<?, ?>) o).getKey());
          }
          // Keys of the entries in c that this set contains are collected, then only those keys
          // are kept in the outer map.
          return ((BaseMultimap.AsMap.AsMapEntrySet) this).outer.keySet().retainAll(keys);
      }
  }


  @Override
  public int size() {
      return ((BaseMultimap.AsMap.AsMapEntrySet) this).outer.size();
  }

  @Override
  public abstract boolean contains(Object o);
}
