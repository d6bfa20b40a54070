package ilog.odm.datasvc.persist.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Specialized {@link IloLRUObjectCache} for hashing collection.
 *
 * The {@link #SIZE} property is used as the maximum total number of items of
 * all collections stored in the cache.
 *
 * <code>{@link #getCollectionsCount()}</code> provides the number of
 * collections stored in this cache.
 */
public class IloLRUCollectionCache<K, V extends Collection<?>> extends
		IloLRUObjectCache<K, V> {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Returns the count of all cached value items in all 
	 * collection of this cache. 
	 * @see IloLRUCollectionCache
	 */
	@Override
	public int getItemsCount() {
		// Every call sums all collection sizes, so it costs one pass over the map. A collection
		// changed after it was put changes the count.
		Map<K, V> map = this.getMap();
		// Avoid NPE if the map has become null after a call to dispose()
		if (map == null)
			return 0;
		int size = 0;
		for (V value : map.values()) {
			size += value.size();
		}
		return size;
	}

	/**
	 * Returns the number of collection of this cache
	 */
	public int getCollectionsCount() {
		Map<K, V> map = this.getMap();
		// Avoid NPE if the map has become null after a call to dispose()
		if (map == null)
			return 0;
		else
			return map.size();
	}

	@Override
	protected V internalPut(Map<K, V> map, K key, V value) {
		// The map's own eviction hook drops at most one eldest entry per insertion, and the loop
		// drops more until the total fits. With SIZE 10 and collections of 4 and 4, putting 9
		// gives 17, then 13, then 9. Putting 12 removes everything, including itself.
		V result = map.put(key, value);
		// Evict least recently used collections until the total item count fits
		if (removeEldestEntry()) {
			Iterator<K> i = map.keySet().iterator();
			while (removeEldestEntry() && i.hasNext()) {
				i.next();
				i.remove();
			}
		}
		return result;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Cache " + getName() + " usage statistics:\n");
		sb.append("\tMax items count : " + getMaxItemsCount() + "\n");
		sb.append("\tItems count : " + getItemsCount() + "\n");
		sb.append("\tCollections count : " + getCollectionsCount() + "\n");
		sb.append("\tGet count : " + getGetCount() + "\n");
		sb.append("\tHit get count : " + getHitGetCount() + "\n");
		sb.append("\tHit get ratio : " + getHitRatio() + "\n");
		sb.append("\tPut count : " + getPutCount() + "\n");
		sb.append("\tUpdated put count : " + getUpdatedPutCount() + "\n");
		return sb.toString();

	}
}
