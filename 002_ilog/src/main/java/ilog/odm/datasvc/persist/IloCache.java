package ilog.odm.datasvc.persist;

import ilog.odm.datasvc.IloDataException;

import java.util.Properties;

/**
 * The IAPI interface for the different caches.
 * 
 */
public interface IloCache<K, V> {

	/**
	 * As in java.util.Map, get accepts any Object while put and putIfAbsent require K. Dispose
	 * ends the cache's tasks, whereas cleanup and clear act on its contents.
	 */
	public final static String COPYRIGHT_NOTICE = "Copyright Acme Software 2005,2012";

	/**
	 * Initialize the cache with its properties.
	 * 
	 * @param name
	 *            cache name. Could be used to store different instances of the
	 *            same cache implementation (for instance for different kind of
	 *            caches)
	 * @param properties
	 *            the cache properties
	 */
	void initialize(String name, Properties properties)
			throws IloDataException;

	/**
	 * Dispose the cache (terminate all cache tasks).
	 */
	void dispose();

	/**
	 * Cleanup the cache.
	 */
	void cleanup();

	/**
	 * Clear the cache.
	 */
	void clear();

	/**
	 * Get an item from the cache.
	 * 
	 * @param key
	 *            the item key
	 * @return the items value or null
	 */
	V get(Object key);

	/**
	 * Put an item in the cache.
	 * 
	 * @param key
	 *            the item key
	 * @param value
	 *            the items value
	 * @return the previous cached items value or null
	 */
	V put(K key, V value);

	/**
	 * Put an item none before in the cache.
	 * 
	 * @param key
	 *            the item key
	 * @param value
	 *            the items value
	 * @return the previous cached items value or null
	 */
	V putIfAbsent(K key, V value);

	/**
	 * Test cache status.
	 * 
	 * @return true if the cache is empty.
	 */
	boolean isEmpty();

}
