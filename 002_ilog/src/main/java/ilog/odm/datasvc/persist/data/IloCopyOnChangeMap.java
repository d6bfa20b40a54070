package ilog.odm.datasvc.persist.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Reads go to the shared map until the first write or key or entry view. That call copies it into
 * a private HashMap, and all later calls use only that copy. put, putAll, remove and clear therefore
 * never modify the shared map.
 */
public class IloCopyOnChangeMap<K, V> implements Map<K, V> {
	private Map<K, V> readOnlyMap;
	private Map<K, V> internalMap;

	public IloCopyOnChangeMap(Map<K, V> read_only_map) {
		// A null readOnlyMap marks that the copy was already made, so a null argument cannot be
		// accepted.
		if (read_only_map == null) {
			throw new IllegalArgumentException("Invalid null map");
		}
		readOnlyMap = read_only_map;
	}

	private Map<K, V> getReadMap() {
		return (readOnlyMap == null) ? internalMap : readOnlyMap;
	}

	private Map<K, V> getWriteMap() {
		if (readOnlyMap != null) {
			internalMap = new HashMap<K, V>(readOnlyMap);
			readOnlyMap = null;
		}
		return internalMap;
	}
	
	public void clear() {
		getWriteMap().clear();
	}

	public boolean containsKey(Object key) {
		return getReadMap().containsKey(key);
	}

	public boolean containsValue(Object value) {
		return getReadMap().containsValue(value);
	}

	public Set<Entry<K, V>> entrySet() {
		return getWriteMap().entrySet();
	}

	public V get(Object key) {
		return getReadMap().get(key);
	}

	public boolean isEmpty() {
		return getReadMap().isEmpty();
	}

	/**
	 * Key and entry views come from the private copy, which is made on the first such call if no
	 * write has made it yet.
	 */
	public Set<K> keySet() {
		return getWriteMap().keySet();
	}

	public V put(K key, V value) {
		return getWriteMap().put(key, value);
	}

	public void putAll(Map<? extends K, ? extends V> map) {
		getWriteMap().putAll(map);
	}

	public V remove(Object key) {
		return getWriteMap().remove(key);
	}

	public int size() {
		return getReadMap().size();
	}

	public Collection<V> values() {
		return getReadMap().values();
	}

}
