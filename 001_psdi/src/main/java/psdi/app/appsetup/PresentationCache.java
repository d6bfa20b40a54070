package psdi.app.appsetup;

import java.util.Hashtable;

import psdi.mbo.MaximoCache;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.logging.FixedLoggers;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This cache object is placed in the Maximo cache
 * so that UI pool resets are automatically detected and the UI pool
 * is updated with the new data.
 */

public class PresentationCache implements MaximoCache, FixedLoggers {

	MXLogger uiCacheLogger = null;
	/**
	 * reloadAll is set whenever the whole presentation cache is reloaded.
	 * A replibrary reload only sets reloadRepLibrary instead.
	 */
	private boolean reloadAll = false;

	/**
	 * uiSessionCount is used to determine when new ui sessions are available.
	 */
	private int uiSessionCount = 0;

	/**
	 * domainTimeStamps is a Hashtable containing the domainName and last
	 * update of that domain. It is used to determine when a domain needs
	 * to be re-loaded for the session and updated in the UI pool.
	 */
	private Hashtable domainTimeStamps;

	/**
	 * reloadRepLibrary is set to true if a replibrary reload is instigated.
	 */
	private boolean reloadRepLibrary = false;

	MXServer mxs = null;

	public PresentationCache() {
		uiCacheLogger = MXLoggerFactory.getLogger("maximo.webclient.uicache");
	}

	public String getName() {
		return PresentationCacheFactory.CACHENAME;
	}

	/**
	 * Initialize the cache. This will
	 * happen at the cache object
	 * creation
	 */
	public void init() throws MXException {
		// Only reloadAll is cleared here. The replibrary flag, domain timestamps and session count
		// keep their values.
		reloadAll = false;
	}

	public void init(MXServer mxs) throws MXException {
		init();
		this.mxs = mxs;
	}

	/**
	 * Re-loads the cache if there
	 * is a reset command for the ui
	 */
	public void reload() throws MXException {
		if (uiCacheLogger.isDebugEnabled()) {
			uiCacheLogger.debug("*** Setting reloadAll = true");
		}
		reloadAll = true;
	}

	public void reload(String key) throws MXException {
		if (key != null) {
			// Keys starting with "replibrary" in any case set only the replibrary flag, not
			// reloadAll.
			if (key.toLowerCase().startsWith("replibrary")) {
				if (uiCacheLogger.isDebugEnabled()) {
					uiCacheLogger.debug("*** Setting reloadRepLibrary = true");
				}
				reloadRepLibrary = true;
			} else {
				//Key has the form domainId:timestamp
				if (domainTimeStamps == null) {
					domainTimeStamps = new Hashtable();
				}
				// Example: "abc:100" stores "100" under "ABC". Keys with no colon, or with the
				// colon first, are ignored.
				int sepIndex = key.indexOf(":");
				if (sepIndex > 0) {
					domainTimeStamps.put(key.substring(0, sepIndex).toUpperCase(), key.substring(sepIndex+1));
				}
			}

		} else {
			if (uiCacheLogger.isDebugEnabled()) {
				uiCacheLogger.debug("*** Setting reloadAll = true");
			}
			reloadAll = true;
		}
	}

	public boolean presentationsInvalid() {
		return reloadAll;
	}

	/**
	 * Clears the reload flags for the system
	 * and the replibrary cache.
	 */
	public void reset() {
		// Domain timestamps and the session count are not cleared here.
		if (uiCacheLogger.isDebugEnabled()) {
			uiCacheLogger.debug("*** Setting reload flag for system and replibrary cache to false");
		}
		reloadRepLibrary = false;
		reloadAll = false;
	}

	public boolean repLibraryInvalid() {
		return reloadRepLibrary;
	}

	public void setUISessionCount(int count) {
		uiSessionCount = count;
	}

	public int getUISessionCount() {
		return uiSessionCount;
	}

	public String getDomainLastUpdate(String domainId) {
		if (domainId != null && domainTimeStamps != null) {
			// The id is upper-cased to match reload(key), so lookup ignores case. Returns null for
			// a domain that was never reported.
			return (String)domainTimeStamps.get(domainId.toUpperCase());
		}
		return null;
	}



}
