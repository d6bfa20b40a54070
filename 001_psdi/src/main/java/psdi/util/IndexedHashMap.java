package psdi.util;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * An insertion-ordered map with a second lookup from an index id to the primary key.
 */
public class IndexedHashMap<I, K, V> extends LinkedHashMap<K, V> {
    HashMap<I, K> index = new HashMap<I, K>();

    public V put( I idx, K key, V value ) {
        index.put( idx, key );
        return super.put( key, value );
    }

    /**
     * Gets values by a secondary lookup key
     * @param idx secondary lookup key
     * @return the value mapped to the key registered for idx
     */
    public V getIndexed( I idx ) {
        return (super.get( index.get( idx ) ) );
    }

    @Override
    public boolean containsKey(Object key)
    {
        // Tests the index ids, not the map keys, so entries added through put(K, V) are not found
        // here.
        return index.containsKey(key);
    }
}
