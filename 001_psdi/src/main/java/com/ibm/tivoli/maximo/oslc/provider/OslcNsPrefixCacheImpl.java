package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.tivoli.oslc.Constants;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Namespace;

import psdi.mbo.MaximoCache;
import psdi.util.MXException;

/**
 * The cached unit of OslcNsPrefixCache: the namespaces that REST resources use (RDF, RDFS, OSLC,
 * FOAF, Dublin Core terms, registry, SPI, change management, POWDER) and their prefixes; every
 * object structure uses them all.
 */
public class OslcNsPrefixCacheImpl implements MaximoCache {
	private final Map<String, String> nsPrefix = new LinkedHashMap<String, String>();
	private final Map<String, String> prefixNs = new LinkedHashMap<String, String>();

	public String getName() {
		return "OSLCMAP";
	}

	public void init() throws MXException {
		reload();
	}

	public void reload() throws MXException {
		nsPrefix.clear();
		prefixNs.clear();
		for (Namespace ns : new Namespace[] { Constants.RDF_NS, Constants.RDFS_NS, Constants.OSLC_NS, Constants.FOAF_NS,
				Constants.DCTERMS_NS, Constants.RR_NS, Constants.SPI_NS, Constants.OSLC_CM_NS, Constants.WDRS_NS }) {
			nsPrefix.put(ns.getURI(), ns.getPrefix());
			prefixNs.put(ns.getPrefix(), ns.getURI());
		}
	}

	public void reload(String key) throws MXException {
		reload();
	}

	/** The namespaces (by URI) and their prefixes. */
	public Map<String, String> getOsNsPrefixMap() {
		return nsPrefix;
	}

	public Map<String, String> getOsNsPrefixMap(String osName) {
		return new HashMap<String, String>(nsPrefix);
	}

	public Map<String, String> getOsPrefixNsMap(String osName) {
		return new HashMap<String, String>(prefixNs);
	}

	public String getPrefixForNs(String nsURI) {
		return nsPrefix.get(nsURI);
	}

	public String getNsForPrefix(String prefix) {
		return prefixNs.get(prefix);
	}
}
