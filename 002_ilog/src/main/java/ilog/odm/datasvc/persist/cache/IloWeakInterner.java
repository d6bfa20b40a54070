/*
 * Interns values by mapping each one, in a synchronized weakly keyed map, to a weak reference to
 * the first equal instance seen, so equal values resolve to one shared instance while unused ones
 * can still be collected. initialize builds the map and registers the object as a JMX MBean, so it
 * must run before the other calls; dispose unregisters it and drops the map.
 */
package ilog.odm.datasvc.persist.cache;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloInterner;
import ilog.odm.datasvc.persist.jmx.IloInternerMBean;
import ilog.odm.datasvc.persist.util.jmx.IloJMXUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * A {@link IloInterner} implementation based on a weak hash map.
 * 
 */
public class IloWeakInterner<E> implements IloInterner<E>,
		IloInternerMBean {
	private String /* @ loc location/nls none/ */name;

	private Properties props;

	/**
	 * The value is a weak reference rather than the value itself, because a strong value equal to
	 * its key would keep the key reachable and the entry would never be dropped.
	 */
	private Map<E, WeakReference<E>> cache;

	public void dispose() {
		IloJMXUtils.unregisterMBean("Interner"/* @ loc location/nls none/ */, name,
				props);
		cache = null;
	}

	public void initialize(String name, Properties props)
			throws IloDataException {
		this.name = name;
		this.props = props;
		cache = Collections.synchronizedMap(new WeakHashMap<E, WeakReference<E>>());
		IloJMXUtils.registerMBean(this, IloInternerMBean.class,
				"Interner"/* @ loc location/nls none/ */, name, props);
	}

	public void clear() {
		cache.clear();
	}
	
	public E intern(E value) {
		// Locking the synchronized wrapper keeps the get and put as one atomic step.
		synchronized (cache) {
			WeakReference<E> cached_value = cache.get(value);
			// cached is null both when there is no entry and when its referent was collected, and
			// in either case the given value becomes the shared instance.
			E cached = cached_value == null ? null : cached_value.get();
			if (cached == null) {
				cache.put(value, new WeakReference<E>(value));
				return value;
			} else {
				return cached;
			}
		}
	}

	public void cleanup() {
		// Calling size on a WeakHashMap purges entries whose keys were collected.
		cache.size(); // weak hash map : clean up internally
	}

	public long getItemsCount() {
		return cache.size();
	}
}
