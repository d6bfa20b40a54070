/*
 * Checks the usage field of an OSLC query, which holds a comma-separated list of URIs. The list
 * must hold at least one entry, and each entry is resolved against one fixed base URI. Any entry
 * that does not parse, or that resolves to a URI already seen, raises an oslc application error
 * naming that entry.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import psdi.iface.mic.MicUtil;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldUsageOslcQuery extends MboValueAdapter {

	private static final String ERROR_GROUP = "oslc";
	private static final String ERROR_INVALID = "bad_usage_uri";
	private static final String ERROR_DUPLICATE = "duplicate_usage_uri";
	
	public FldUsageOslcQuery(){}

	public FldUsageOslcQuery(MboValue mbv){
		super(mbv);
	}
	
	@Override
	public void validate() throws MXException, RemoteException {
		super.validate();
		
		List<String> uriList = getURIList();
		
		if (uriList.isEmpty()) {
			throw new MXApplicationException(ERROR_GROUP, ERROR_INVALID);
		}
		
		validateAllURIs(uriList);
	}
	
	private void validateAllURIs(List<String> uriList) throws MXApplicationException, RemoteException{
		URI mainURI = null;
		try {
			mainURI = new URI("http://jazz.net/ns/ism/smarter_physical_infrastructure#");
		} catch (URISyntaxException e) {
			MicUtil.INTEGRATIONLOGGER.error("Failed to encode value", e);
			throw new MXApplicationException(ERROR_GROUP,ERROR_INVALID, new Object[] { OslcUtils.getOslcBaseURI() });
		}
		
		Set<URI> uris = new HashSet<URI>();
		for (String value : uriList) {
			try {
				// Resolving before comparing lets relative and absolute forms clash: a bare
				// fragment #x and the full base URI with fragment x resolve equal, so the second
				// is reported as a duplicate.
				URI uri = mainURI.resolve(new URI(value));
				
				if (!uris.add(uri)) {
					throw new MXApplicationException(ERROR_GROUP,ERROR_DUPLICATE, new Object[] { value } );
				}
			} catch (URISyntaxException e) {
				MicUtil.INTEGRATIONLOGGER.error("Failed to encode value", e);
				throw new MXApplicationException(ERROR_GROUP,ERROR_INVALID, new Object[] { value });
			}
		}
	}
	
	private List<String> getURIList() throws MXException, MXApplicationException {
		String usageValue = mboValue.getString();
		
		if(usageValue != null && usageValue.length() != 0)
		{
			// Splits on commas together with any spaces around them, so "a , b" gives a and b;
			// String.split drops trailing empty entries.
			return Arrays.asList(usageValue.split("\\s*,\\s*"));
		}
		
		return Collections.emptyList();
	}
}
