/*
 * Builds an RDF service provider catalog for a request URL and serializes it as RDF/XML-ABBREV
 * bytes. generateRDFModel splits the host and the first two path segments out of the URL to form
 * the base for provider links. It then adds one serviceProvider link per domain in OslcDomainCache
 * that has no provider object. For each provider object named by a domain that also has a service
 * provider configuration, it adds one link for every row of that object. getRepresentation only
 * writes out the model that generateRDFModel returns.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.impl.PropertyImpl;
import com.hp.hpl.jena.rdf.model.impl.ResourceImpl;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import psdi.iface.util.SecurityUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is deprecated.
 */
@Deprecated
public class ServiceCatalogGenerator implements OslcConstants {

	/**
	 * Absolute URL of the catalog request; it becomes the catalog resource's URI and supplies the
	 * protocol, host, port and context segments of every link.
	 */
	private String resourceURI = null;

	public ServiceCatalogGenerator(String resourceURI) {
		this.resourceURI = resourceURI;
	}

	public byte[] getRepresentation() throws MXException, RemoteException {
		Model model = generateRDFModel();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.write(out, "RDF/XML-ABBREV");
		return out.toByteArray();
	}

	public Model generateRDFModel() throws MXException, RemoteException {
		// generate the model using Jena library
		Model oslcModel = ModelFactory.createDefaultModel();
		oslcModel.setNsPrefix(DCTERMS_NS.getPrefix(), DCTERMS_NS.getURI());
		oslcModel.setNsPrefix(OSLC_NS.getPrefix(), OSLC_NS.getURI());

		URL url = null;
		try {
			url = new URL(resourceURI);
		} catch (MalformedURLException me) {
			throw new MXApplicationException("iface", "oslcexc", me);
		}
		String path = url.getPath();
		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		StringTokenizer strtk = new StringTokenizer(path, "/");
		// The path must hold at least two segments, because both nextToken calls run
		// unconditionally and a shorter path makes StringTokenizer throw.
		String webmoduleContext = strtk.nextToken();
		String providerContext = strtk.nextToken();
		String reqURIBase = url.getProtocol() + "://" + url.getHost()
				+ (url.getPort() == -1 ? "" : ":" + url.getPort()) + "/" + webmoduleContext
				+ "/" + providerContext;
		String restURI = path.substring((webmoduleContext + "/" + providerContext).length());

		Resource res = oslcModel.createResource(resourceURI,
				new ResourceImpl(OSLC_NS.getURI() + "ServiceProviderCatalog"));
		res.addProperty(new PropertyImpl(DCTERMS_NS.getURI(), "title"), "OSLC Service Provider Catalog");

		//
		// Add all the osmap generated ServiceProviders
		//
		Map<String, DomainInfo> domainMap = OslcDomainCache.getInstance().getAllDomains();
		Set<Map.Entry<String, DomainInfo>> domainEntrySet = domainMap.entrySet();
		Set<String> providerObjectSet = new HashSet<String>();
		for (final Map.Entry<String, DomainInfo> domainEntry : domainEntrySet) {
			final DomainInfo domainInfo = domainEntry.getValue();

			if (domainInfo.getProviderObjName() == null) { // domains without a
														// provider object are
														// linked directly

				String spURI = reqURIBase + "/sp/" + domainInfo.getName();
				Resource linkedRes = oslcModel.createResource(spURI);
				res.addProperty(new PropertyImpl(OSLC_NS.getURI(), "serviceProvider"), linkedRes);
			} else {
				// Names go into a set, so a provider object shared by several domains has its rows
				// listed only once.
				providerObjectSet.add(domainInfo.getProviderObjName());
			}
		}

		//
		// Add all serviceProvider belonging to objectName defined in
		// oslcServiceProviderCfg
		//
		Map<String, OslcServiceProviderDefnInfo> map = OslcServiceProviderDefinitionCache.getInstance()
				.getAllServiceProviderConfig();
		if (map != null && map.size() > 0) {

			Set<Map.Entry<String, OslcServiceProviderDefnInfo>> set = map.entrySet();
			for (final Map.Entry<String, OslcServiceProviderDefnInfo> entry : set) {
				// Only configurations whose map key matches a collected provider object name are
				// expanded; the others are ignored.
				if (providerObjectSet.contains(entry.getKey())) {
					final OslcServiceProviderDefnInfo defInfo = entry.getValue();
					String idAttr = defInfo.getIdAttrName();
					String objName = defInfo.getProviderObjName();

					// Rows are read under a freshly created UserInfo rather than under a request
					// user, so the link list does not depend on who called.
					MboSet mboSet = (MboSet) (MXServer.getMXServer().getMboSet(objName,
							SecurityUtil.getNewUserInfo()));
					try {
						int i = 0;
						// getMbo returns null once i passes the last row, which ends the loop;
						// each row adds "<base>/sp/<objName>/<id value>", and the finally block
						// closes the set even if reading a row throws.
						for (Mbo mbo = (Mbo) mboSet.getMbo(i); mbo != null; mbo = (Mbo) mboSet.getMbo(i)) {
							String spURI = reqURIBase + "/sp/" + objName + "/" + mbo.getString(idAttr);
							Resource linkedRes = oslcModel.createResource(spURI);
							res.addProperty(new PropertyImpl(OSLC_NS.getURI(), "serviceProvider"), linkedRes);
							i++;
						}
					} finally {
						mboSet.close();
					}
				}
			}
		}

		return oslcModel;
	}

}
