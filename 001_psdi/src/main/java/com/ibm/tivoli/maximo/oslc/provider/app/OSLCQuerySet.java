package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceCache;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates that every USAGE URI across all queries in the set is unique, and reloads the OSLC
 * resource cache after a commit.
 */
public class OSLCQuerySet extends MboSet implements OSLCQuerySetRemote {

	/**
	 * Error messages specific to this class
	 */
	private final static String ERROR_GROUP = "oslc";
	private final static String ERROR_INVALID = "bad_usage_uri";
	private final static String ERROR_DUPLICATE = "duplicate_usage_uri";
	
	public OSLCQuerySet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new OSLCQuery(ms);
	}

	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();

		// The namespace root, built as a URI object so we can properly resolve against it.
		URI mainURI;
		try {
			mainURI = new URI("http://jazz.net/ns/ism/smarter_physical_infrastructure#");
		} catch (URISyntaxException e) {
			MicUtil.INTEGRATIONLOGGER.error("Failed to encode value", e);
			throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID,
					new Object[] {OslcUtils.getOslcBaseURI()});
		}

		// Ensure that all of the usage URIs are unique.
		// We collect all the relative URIs as absolute URI and ensure no duplicates.
		Set<URI> allURIs = new HashSet<URI>();
		// Each USAGE value may hold several comma-separated URIs. Uniqueness is checked across
		// every query in the set, not just within one record.
		for (MboRemote oslcQuery : new IterableMboSet(this)) {
			List<String> uris = readUsages(oslcQuery);
			for (String entry : uris) {
				try {
					// A fragment-only entry such as "#foo" resolves to the namespace root with
					// that fragment, so "#foo" and its absolute form count as duplicates. An
					// absolute entry is kept as is.
					URI uri = mainURI.resolve(entry);
					if (allURIs.contains(uri)) {
						throw new MXApplicationException(ERROR_GROUP, ERROR_DUPLICATE);
					}
					allURIs.add(uri);
				} catch (IllegalArgumentException e) {
					throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID, e);
				}
			}
		}
	}
	
	/**
	 * Parses the USAGE field and returns the list of relative URIs.
	 * @param oslcQuery
	 * @return List<String> as abbreviated relative URIs.
	 * @throws MXException
	 * @throws RemoteException
	 */
	private List<String> readUsages(MboRemote oslcQuery) throws MXException, RemoteException {
		String usageValue = oslcQuery.getString("USAGE");
		String[] uris = null;
		if ((usageValue == null) || (usageValue.length() == 0)){
			return Collections.emptyList();
		}
		else {
			// Commas and the whitespace around them are dropped, so "a , b" gives "a" and "b".
			// Trailing empty entries are discarded by split.
			uris = usageValue.split("\\s*,\\s*");
		}
		return Arrays.asList(uris);
	}

	@Override
	public void commit() throws MXException, RemoteException {
		// The cache is reloaded only after the commit succeeds, so it picks up the saved rows.
		super.commit();
        // Reload the OSLC resource cache unless this set is owned by an object structure
		if((this.getOwner() == null) || !this.getOwner().getName().equals("MAXINTOBJECT")){
			MXServer.getMXServer().reloadMaximoCache(OslcResourceCache.getInstance().getName(), true);
		}
	}
	
}
