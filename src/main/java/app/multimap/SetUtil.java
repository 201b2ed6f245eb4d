package app.multimap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class SetUtil {

    /**
     * removeAll removes each element of the collection in turn, so it works for any view whose
     * iterator supports remove.
     */
    public abstract static class ImprovedAbstractSet<E> extends AbstractSet<E> {
        @Override
        public boolean removeAll(Collection<?> c) {
            return removeAllImpl(this, c.iterator());
        }
    }

    /**
     * True if any element was removed. Elements that are absent or repeated in the input leave the
     * result unchanged.
     */
    public static boolean removeAllImpl(Set<?> set, Iterator<?> iterator) {
        boolean changed = false;
        while (iterator.hasNext()) {
            changed |= set.remove(iterator.next());
        }
        return changed;
    }
}
