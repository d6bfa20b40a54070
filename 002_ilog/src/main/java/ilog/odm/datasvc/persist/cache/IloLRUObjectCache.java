package ilog.odm.datasvc.persist.cache;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloCache;
import ilog.odm.datasvc.persist.jmx.IloCacheMBean;
import ilog.odm.datasvc.persist.util.jmx.IloJMXUtils;
import ilog.odm.utils.IloLogger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Default {@link IloCache} implementation on top of a {@link LinkedHashMap}
 * implementing a <i>Least Recently Used</i> cache discipline. This map have
 * built in support for an <i>access-ordered</i> {@link LinkedHashMap} and
 * manage itself the LRU discipline.
 * 
 * The {@link #SIZE} property defines the maximum number of items stored in the cache.
 * 
 * Map accesses are guarded by a lock.
 */
public class IloLRUObjectCache<K, V> implements
		IloCache<K, V>,
		IloCacheMBean {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Service logger
	 */
	private static Logger LOG = IloLogger.getDataServiceLogger();

	/**
	 * Property key to define the cache max size.
	 * 
	 * {@link #MAX_ITEMS_DEFAULT} by default.
	 */
	public static final String SIZE = "SIZE";

	/**
	 * Default max number of items
	 */
	public static final String MAX_ITEMS_DEFAULT = "10000";

	/**
	 * Cache name
	 */
	private String name;

	/**
	 * Max items
	 */
	private int maxItems;

	/**
	 * Number of <code>get/putIfAbsent</code> operations performed.
	 */
	private final AtomicLong getCounter = new AtomicLong(0);

	/**
	 * Number of <code>get/putIfAbsent</code> operations that have hit the map.
	 */
	private final AtomicLong hitGetCounter = new AtomicLong(0);

	/**
	 * Number of <code>put/putIfAbsent</code> operations that stored a value.
	 */
	private final AtomicLong putCounter = new AtomicLong(0);

	/**
	 * Number of <code>put</code> operations that replaced an existing value.
	 */
	private final AtomicLong updatedPutCounter = new AtomicLong(0);

	/**
	 * Synchronization lock on the map.
	 */
	private final Lock lock = new ReentrantLock();

	/**
	 * Map
	 */
	private Map<K, V> map;

	/**
	 * Properties
	 */
	private Properties props;

	@Override
	public V get(Object key) {
		getCounter.incrementAndGet();
		V result = null;
		// The lock is needed even for reads because the access-ordered map relinks the entry on
		// every get.
		lock.lock();
		try {
			result = map.get(key);
		} finally {
			lock.unlock();
		}
		if (result != null)
			hitGetCounter.incrementAndGet();
		return result;
	}

	@Override
	public V put(K key, V value) {
		putCounter.incrementAndGet();
		V result = null;
		lock.lock();
		try {
			result = internalPut(map, key, value);
		} finally {
			lock.unlock();
		}
		// Counted only when an existing non-null value was replaced.
		if (result != null)
			updatedPutCounter.incrementAndGet();
		return result;

	}

	/**
	 * Called with the lock held; subclasses may evict further here.
	 */
	protected V internalPut(Map<K, V> map, K key, V value) {
		return map.put(key, value);
	}

	protected String getName() {
		return this.name;
	}

	protected Map<K, V> getMap() {
		return this.map;
	}

	@Override
	public int getItemsCount() {
		return map == null ? 0 : map.size();
	}

	@Override
	public long getGetCount() {
		return getCounter.get();
	}

	@Override
	public long getPutCount() {
		return putCounter.get();
	}

	@Override
	public long getUpdatedPutCount() {
		return updatedPutCounter.get();
	}

	@Override
	public long getHitGetCount() {
		return hitGetCounter.get();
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
		sb.append("\tGet count : " + getGetCount() + "\n");
		sb.append("\tHit get count : " + getHitGetCount() + "\n");
		sb.append("\tHit get ratio : " + getHitRatio() + "\n");
		sb.append("\tPut count : " + getPutCount() + "\n");
		sb.append("\tUpdated put count : " + getUpdatedPutCount() + "\n");
		return sb.toString();

	}

	@Override
	public int getMaxItemsCount() {
		return maxItems;
	}

	@Override
	public int getHitRatio() {
		if (getGetCount() == 0)
			return 0;
		// Whole percent, truncated: 2 hits out of 3 gets gives 66.
		return (int) (100 * getHitGetCount() / getGetCount());
	}

	@Override
	public void initialize(String name, Properties props)
			throws IloDataException {
		this.name = name;
		this.props = props;
		// SIZE must parse as an int or NumberFormatException is thrown. maxItems must be set
		// before createMap, which sizes the map from it.
		maxItems = Integer.valueOf(props.getProperty(SIZE, MAX_ITEMS_DEFAULT));
		map = createMap();

		// Register MBean
		IloJMXUtils.registerMBean(this, IloCacheMBean.class, "Cache", name,
				props);
	}

	protected boolean removeEldestEntry() {
		// Strictly greater, so after each insertion the map holds at most maxItems entries.
		return this.getItemsCount() > this.getMaxItemsCount();
	}

	protected Map<K, V> createMap() {
		// Access order puts the least recently used entry first. A capacity of maxItems + 1 with
		// load factor 1 lets the map hold the extra entry without rehashing before eviction.
		return new LinkedHashMap<K, V>(getMaxItemsCount() + 1, 1f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return IloLRUObjectCache.this.removeEldestEntry();
			}
		};
	}

	@Override
	public void dispose() {
		// Unregister MBean
		IloJMXUtils.unregisterMBean("Cache", name, props);
		// Logged before the map is released so the statistics still show the item count.
		if (LOG.isLoggable(Level.FINE))
			LOG.fine(this.toString());

		// Release map
		map = null;
	}

	@Override
	public void cleanup() {
		// Nothing to do for this implementation.
	}

	@Override
	public void clear() {
		if (map != null) {
			lock.lock();
			try {
				map.clear();
			} finally {
				lock.unlock();
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return map == null || map.isEmpty();
	}

	@Override
	public V putIfAbsent(K key, V value) {
		// Counted as a get; counted as a put only when the value is stored, and as a hit when a
		// value already existed. Returns the existing value or null.
		getCounter.incrementAndGet();
		V result = null;
		lock.lock();
		try {
			result = map.get(key);
			if (result == null) {
				putCounter.incrementAndGet();
				internalPut(map, key, value);
			}
		} finally {
			lock.unlock();
		}
		if (result != null)
			hitGetCounter.incrementAndGet();
		return result;
	}

}
