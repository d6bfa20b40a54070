/*
 * Stand-in for the maintenance host's bounded map: keeps the most recently used entries, at most
 * the capacity given.
 */
package psdi.iface.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> extends LinkedHashMap<K, V>
{
	private final int capacity;

	public LRUCache(int capacity)
	{
		super(16, 0.75f, true);
		this.capacity = capacity;
	}

	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		return size() > capacity;
	}
}
