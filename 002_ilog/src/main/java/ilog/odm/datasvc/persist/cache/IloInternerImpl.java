package ilog.odm.datasvc.persist.cache;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloInterner;
import ilog.odm.datasvc.persist.jmx.IloInternerMBean;
import ilog.odm.datasvc.persist.util.jmx.IloJMXUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Default {@link IloInterner} implementation that wraps a synchronized
 * {@link Map}. This implementation is not a weak interner. It means that any
 * interned values will be kept in memory until the interner is cleared or
 * disposed.
 */
public class IloInternerImpl<E> implements IloInterner<E>, IloInternerMBean {

	public static final String COPYRIGHT_NOTICE = "Copyright Example Vendor 2005,2012";

	/**
	 * Interner name (used by MBean to uniquely define the instance)
	 */
	private String name;

	/**
	 * Interner properties
	 */
	private Properties props;

	/**
	 * Map containing all interned objects.
	 * 
	 * @see #intern(Object)
	 */
	private Map<E, E> cache;

	/**
	 * @see IloInterner#initialize(String,
	 *      Properties)
	 */
	@Override
	public void initialize(String name, Properties props)
			throws IloDataException {
		this.name = name;
		this.props = props;
		// Every initialize starts a new map, so values interned before are dropped.
		cache = Collections.synchronizedMap(new HashMap<E, E>());

		// Register MBean
		IloJMXUtils.registerMBean(this, IloInternerMBean.class, "Interner",
				name, props);
	}

	/**
	 * @see IloInterner#dispose()
	 */
	@Override
	public void dispose() {
		// Unregister MBean
		IloJMXUtils.unregisterMBean("Interner", name, props);

		// After dispose, intern, clear and getItemsCount throw NullPointerException until
		// initialize runs again.
		cache = null;
	}

	@Override
	public void clear() {
		// Simply clear the internal map
		cache.clear();
	}

	@Override
	public E intern(E value) {
		// The value is its own key, so every later equal value is answered with the first stored
		// instance. A null value is returned as is.
		synchronized (cache) {
			E cached_value = cache.get(value);
			if (cached_value == null) {
				cache.put(value, value);
				return value;
			} else {
				return cached_value;
			}
		}
	}

	@Override
	public void cleanup() {
		// Nothing to do for this implementation.
	}

	@Override
	public long getItemsCount() {
		return cache.size();
	}

}
