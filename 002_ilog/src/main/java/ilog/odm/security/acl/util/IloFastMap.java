package ilog.odm.security.acl.util;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>A Map implementation backed by arrays, with keys and values compared
 * by identity. <code>createMap</code> returns a <code>HashMap</code> instead
 * for larger sizes.</p>
 *
 * @param <K> Type of the keys in this map.
 * @param <V> Type of the values in this map.
 */
public class IloFastMap<K, V> implements Map<K, V> {

    public static final String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012"; //$NON-NLS-1$

    /**
     * Invariant: entries occupy indexes 0.._count-1 in insertion order, and _bufSize equals both
     * array lengths.
     */
    private int _bufSize;
    private int _growInc;
    private int _count = 0;
    private Object[] _keys;
    private Object[] _values;

    /**
     * Default map growth increment.
     */
    private static final int DEFAULT_GROW_INC = 10;

    /**
     * Index returned when a key or value is not found.
     */
    private static final int NO_VALUE = -1;

    /**
     * Size from which <code>createMap</code> returns a regular
     * <code>HashMap</code>.
     */
    private static final int ARRAY_MAP_THRESOLD = 22;

    /**
     * Constructs a new <code>IloFastMap</code>.
     */
    public IloFastMap() {
        // Starts with 5 slots and grows by 10 slots each time it fills (5, 15, 25...).
        this(5, DEFAULT_GROW_INC);
    }

    /**
     * Creates a new <code>IloFastMap</code> instance with the specified initial
     * size.
     * 
     * @param initSize
     *            initial size of this map.
     */
    public IloFastMap(int initSize) {
        this(initSize, DEFAULT_GROW_INC);
    }

    /**
     * Creates a new <code>IloFastMap</code> instance with the specified initial
     * size.
     * 
     * @param initSize
     *            initial size of this map.
     * @param growInc
     *            growth increment of this map.
     */
    public IloFastMap(int initSize, int growInc) {
        // An initSize of 0 is valid because put grows a full map first. growInc must be positive:
        // with 0, the first put into a full map indexes past the arrays.
        _bufSize = initSize;
        _keys = new Object[initSize];
        _values = new Object[initSize];
        _growInc = growInc;
    }

    public static <M,N> Map<M,N> createMap(int size) {
        // The two results compare keys differently: createMap(21) gives an identity-keyed
        // IloFastMap, while createMap(22) gives an equals-keyed HashMap.
        return (size < ARRAY_MAP_THRESOLD) ? new IloFastMap<M, N>(size) : new HashMap<M,N>();
    }

    public int size() {
        return _count;
    }

    public boolean isEmpty() {
        return _count == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) != NO_VALUE;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) != NO_VALUE;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index != NO_VALUE ? (V) _values[index] : null;
    }

    /**
     * Puts a new value in the map
     * 
     * @param key
     *            Key of where to put the new value
     * @param value
     *            New value
     * @return Last element that was put to this key, or null if not found
     * 
     */
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {

        V oldValue;
        // Lookups scan linearly and compare keys by identity.
        int index = indexOfKey(key);
        if (index != NO_VALUE) {
            oldValue = (V) _values[index];
            _values[index] = value;
            return oldValue;
        }

        // If we go out of bounds, then we need to grow the size.
        if (_bufSize == _count) {
            _bufSize += _growInc;

            Object[] newKeys = new Object[_bufSize];
            Object[] newValues = new Object[_bufSize];

            for (int i = 0; i < _count; i++) {
                newKeys[i] = _keys[i];
                newValues[i] = _values[i];
            }

            _keys = newKeys;
            _values = newValues;
        }

        // Add the new value at the next free index
        _keys[_count] = key;
        _values[_count++] = value;
        return null;
    }

    public V remove(Object key) {

        int index = indexOfKey(key);
        return index != NO_VALUE ? remove(index) : null;
    }

    /**
     * Shifts later entries down one slot to keep them packed and ordered, then nulls the freed
     * last slot.
     */
    private V remove(int index) {
        @SuppressWarnings("unchecked")
        V value = (V) _values[index];
        for (int i = index + 1; i < _count; i++) {
            _keys[i - 1] = _keys[i];
            _values[i - 1] = _values[i];
        }

        _keys[--_count] = null;
        _values[_count] = null;
        return value;
    }

    public void putAll(Map<? extends K, ? extends V> m) {
        for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
	 * removes all entries in this map
	 * 
	 */
    public void clear() {
        // Only the occupied slots are nulled. The arrays keep their grown capacity.
        for (int i = 0; i < _count; i++) {
            _keys[i] = null;
            _values[i] = null;
        }
        _count = 0;
    }

    /**
     * Returns the different keys of this map
     * 
     * @return A set view of the keys currently in the map
     */
    public Set<K> keySet() {
        return new KeySet();
    }

    @SuppressWarnings("unchecked")
    public Collection<V> values() {
        Object[] values = _values;

        // When the buffer is exactly full, the returned list wraps the live array and reflects
        // later updates. Otherwise it is a copy taken now.
        if (_bufSize != _count) {
            values = new Object[_count];
            for (int i = 0; i < _count; i++) {
                values[i] = _values[i];
            }
        }
        return Arrays.asList((V[]) values);
    }

    public Set<Map.Entry<K, V>> entrySet() {
        return new FastMapEntrySet();
    }

    /**
     * Identity, not equals: two equal but distinct Strings are separate keys.
     */
    private int indexOfKey(Object key) {
        for (int i = 0; i < _count; i++) {
            if (_keys[i] == key) {
                return i;
            }
        }
        return NO_VALUE;
    }

    private int indexOfValue(Object value) {

        for (int i = 0; i < _count; i++) {
            if (_values[i] == value) {
                return i;
            }
        }
        return NO_VALUE;
    }

    private class KeySet extends AbstractSet<K> {

        @Override
        public Iterator<K> iterator() {
            return new KeyIterator();
        }

        @Override
        public int size() {
            return _count;
        }
    }

    private class KeyIterator implements Iterator<K> {
        int _index = 0;

        public boolean hasNext() {
            return _index < _count;
        }

        @SuppressWarnings("unchecked")
        public K next() {
            return (K) _keys[_index++];
        }

        public void remove() {
            // removes the element last returned by next()
            if (_index > 0) {
                IloFastMap.this.remove(--_index);
            }
        }
    }

    private class FastMapEntry implements Map.Entry<K, V> {

        /**
         * Holds a slot index, not a key. After a removal shifts entries, the entry reads whatever
         * now occupies that slot.
         */
        private final int _index;

        private FastMapEntry(int index) {
            _index = index;
        }

        @SuppressWarnings("unchecked")
        public K getKey() {
            return (K) _keys[_index];
        }

        @SuppressWarnings("unchecked")
        public V getValue() {
            return (V) _values[_index];
        }

        @SuppressWarnings("unchecked")
        public V setValue(V value) {
            V oldValue = (V) _values[_index];
            _values[_index] = value;
            return oldValue;
        }
    }

    private class FastMapEntrySet extends AbstractSet<Map.Entry<K, V>> {

        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            return new FastMapEntryIterator();
        }

        @Override
        public int size() {
            return _count;
        }
    }

    private class FastMapEntryIterator implements Iterator<Map.Entry<K, V>> {

        private int _index = 0;

        public boolean hasNext() {
            return _index < _count;
        }

        public Map.Entry<K, V> next() {
            return new FastMapEntry(_index++);
        }

        public void remove() {
            // removes the entry last returned by next()
            if (_index > 0) {
                IloFastMap.this.remove(--_index);
            }
        }
    }
}
