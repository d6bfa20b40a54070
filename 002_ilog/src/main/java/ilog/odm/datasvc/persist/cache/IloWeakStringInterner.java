package ilog.odm.datasvc.persist.cache;

import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.persist.IloInterner;
import ilog.odm.datasvc.persist.jmx.IloInternerMBean;
import ilog.odm.datasvc.persist.util.jmx.IloJMXUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * A {@link IloInterner} implementation reserved for Strings based on a list
 * of weak hash maps, one for each string length.
 * 
 */
public class IloWeakStringInterner implements IloInterner<String>,
		IloInternerMBean {
	private String /* @ loc location/nls none/ */name;

	private Properties props;

	/**
	 * One map per string length: index i holds strings of length i + 1, so "abc" lives in
	 * caches.get(2).
	 */
	private List<Map<String,WeakReference<String>>> caches;
	
	private int maxLength = 0;
	
	/** Configuration: maximum interned string length. */
	public final static String /* @ loc location/nls none/ */INTERN_STRING_MAX_LENGHT = "INTERN_STRING_MAX_LENGHT";

	/** Configuration: default maximum interned string length. */
	public final static String /* @ loc location/nls none/ */INTERN_STRING_MAX_LENGHT_DEFAULT = "20";

	public void dispose() {
		IloJMXUtils.unregisterMBean("Interner"/* @ loc location/nls none/ */, name,
				props);
		caches = null;
	}

	public void initialize(String name, Properties props)
			throws IloDataException {
		this.name = name;
		this.props = props;
		caches = new ArrayList<Map<String,WeakReference<String>>>();
		// A non-numeric property makes Integer.valueOf throw NumberFormatException. Zero or a
		// negative value creates no maps, so every non-empty string is then returned uninterned.
		maxLength = Integer.valueOf(props.getProperty(
				INTERN_STRING_MAX_LENGHT,
				INTERN_STRING_MAX_LENGHT_DEFAULT));
		for (int i = 0; i < maxLength; i++) {
			Map<String, WeakReference<String>> cache =  Collections.synchronizedMap(new WeakHashMap<String, WeakReference<String>>());
			caches.add(cache);
		}
		IloJMXUtils.registerMBean(this, IloInternerMBean.class,
				"Interner"/* @ loc location/nls none/ */, name, props);
	}

	public void clear() {
		for (Map<String,WeakReference<String>> cache : caches) {
			cache.clear();
		}
	}

	public String intern(String value) {
		if (value == null)
			return null;
		int length = value.length();
		// Empty strings never reach the maps, since length 0 would index -1.
		if (length == 0)
			return ""; // Empty string
		// Strings longer than maxLength bypass the maps; with the default of 20, a 21-character
		// string comes back unchanged.
		if (length > maxLength)
			return value; // Not interned
		Map<String, WeakReference<String>> cache = caches.get(length - 1);
		synchronized (cache) {
			WeakReference<String> cached_value = cache.get(value);
			String cached = cached_value == null ? null : cached_value.get();
			if (cached == null) {
				cache.put(value, new WeakReference<String>(value));
				return value;
			} else {
				return cached;
			}
		}
	}

	public void cleanup() {
		// Walks every length map, because each one expunges only its own stale entries.
		for (Map<String,WeakReference<String>> cache : caches) {
			cache.size(); // needed to "touch" the weak hash map and force the
							// clean up of collected stale items
		}
	}

	public long getItemsCount() {
		int size = 0;
		for (Map<String, WeakReference<String>> cache : caches) {
			size += cache.size();
		}
		return size;
	}
}
