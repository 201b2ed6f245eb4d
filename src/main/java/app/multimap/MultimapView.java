/*
 * Minimal multimap contract: a map from keys to value collections, clearing, and a size.
 */
package app.multimap;

import java.util.Collection;
import java.util.Map;

public interface MultimapView<K, V>
{
    
    Map<K, Collection<V>> asMap();
    void clear();
    int size();

}
