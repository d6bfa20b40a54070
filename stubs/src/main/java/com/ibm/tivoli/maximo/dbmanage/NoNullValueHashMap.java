/*
 * Stand-in for the maintenance host's map without null values: putting null takes the key out.
 */
package com.ibm.tivoli.maximo.dbmanage;

import java.util.HashMap;

public class NoNullValueHashMap<K, V> extends HashMap<K, V>
{
	@Override
	public V put(K key, V value)
	{
		return value == null ? remove(key) : super.put(key, value);
	}
}
