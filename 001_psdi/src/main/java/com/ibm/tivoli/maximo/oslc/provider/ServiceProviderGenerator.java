/*
 * Produces the OSLC service provider document for one domain, or a list of all providers, as an
 * RDF/XML response. getRepresentation picks the mode from providerObjName. For a single domain, it
 * fills a ServiceProvider with publisher details from server properties and with namespace
 * prefixes. For each object structure in the domain it adds a creation factory unless that
 * structure is query-only, plus a plain query capability and capabilities for saved queries. Saved
 * queries come from the resource's own map, from the public saved queries of the structure's
 * authorizing application, or from both. All URIs are built by appending to publicURI.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import com.hp.hpl.jena.rdf.model.Model;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.consumer.OslcConstants;
import com.ibm.tivoli.oslc.ServiceProvider;
import com.ibm.tivoli.oslc.ServiceProviderCollection;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.MosInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

public class ServiceProviderGenerator implements OslcConstants {

	/**
	 * Domain key used with OslcDomainCache; null switches getRepresentation to the list of every
	 * service provider.
	 */
	private String providerObjName = null;
	private String publicURI = null;
	private UserInfo userInfo = null;

	public final MXLogger oslcLogger = OslcUtils.getLogger();

	public ServiceProviderGenerator(String providerObjName, UserInfo userInfo) throws MXException {
		this.providerObjName = providerObjName;
		// The web app URL is read once here and joined directly, with no separator added, to "sp",
		// "os/" and "shapes/" in every URI this class builds.
		this.publicURI = OslcUtils.getOslcWebAppURL();
		this.userInfo = userInfo;
	}

	public OslcResourceResponse getRepresentation() throws MXException, RemoteException {
		Model model = null;
		if (providerObjName == null) {
			model = generateRDFModelForAllSp();
		} else {
			model = generateRDFModel();
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.write(out, "RDF/XML-ABBREV");
		return new OslcResourceResponse(out.toByteArray(), getMimeType(), null);
	}

	protected String getMimeType() {
		return "application/rdf+xml";
	}

	private Model generateRDFModel() throws MXException, RemoteException {
		String spListURI = publicURI + "sp";

		DomainInfo domainInfo = OslcDomainCache.getInstance().getDomainInfo(providerObjName);
		// The provider's URI and title use the domain's own name from DomainInfo, not the key it
		// was looked up by.
		ServiceProvider spModel = new ServiceProvider(spListURI + "/" + domainInfo.getName());

		spModel.setDescription("ServiceProvider for " + domainInfo.getName());
		spModel.setTitle(domainInfo.getName());

		createPublisherDefinition(spModel);
		createPrefixDefinition(spModel);
		createServiceDefinition(spModel);

		return spModel.asRDFModel();
	}

	private Model generateRDFModelForAllSp() throws MXException, RemoteException {
		String spListURI = publicURI + "sp";

		ServiceProviderCollection spCollection = new ServiceProviderCollection(spListURI);

		Map<String, DomainInfo> domainMap = OslcDomainCache.getInstance().getAllDomains();
		Set<Map.Entry<String, DomainInfo>> domainEntrySet = domainMap.entrySet();
		for (final Map.Entry<String, DomainInfo> domainEntry : domainEntrySet) {
			final DomainInfo domainInfo = domainEntry.getValue();

			String spURI = publicURI + "sp" + "/" + domainInfo.getName();
			// Each domain becomes a reference entry "<publicURI>sp/<domain name>" in the
			// collection, without services or prefixes.
			spCollection.addServiceProvider(new ServiceProvider(spURI, true));
		}

		return spCollection.asRDFModel();
	}

	private void createPublisherDefinition(ServiceProvider spModel) throws RemoteException {
		// Missing properties fall back to the publisher "tpae" and the title "<publisher> Oslc
		// Provider"; the icon has no default and may be passed as null.
		String publisher = MXServer.getMXServer().getProperty("mxe.oslc.publisher");
		if (publisher == null) {
			publisher = "tpae";
		}

		String title = MXServer.getMXServer().getProperty("mxe.oslc.publisher.title");
		if (title == null) {
			title = publisher + " Oslc Provider";
		}

		String icon = MXServer.getMXServer().getProperty("mxe.oslc.publisher.icon");
		spModel.setPublisher(new ServiceProvider.Publisher(publisher, title, icon));
	}

	private void createPrefixDefinition(ServiceProvider spModel) throws MXException {
		Map<String, DomainInfo> domainMap = OslcDomainCache.getInstance().getAllDomains();

		// add nsprefixes
		Set<Map.Entry<String, DomainInfo>> domainEntries = domainMap.entrySet();
		// Prefixes are merged from every object structure of every domain, not only this
		// provider's; putAll lets a later structure override an earlier mapping for the same
		// prefix.
		Map<String, String> spNsPrefix = new HashMap<String, String>();
		for (final Map.Entry<String, DomainInfo> domainEntry : domainEntries) {
			final DomainInfo domainInfo = domainEntry.getValue();

			List<OslcResourceInfo> listMosInfo = domainInfo.getOSList();
			for (final OslcResourceInfo resourceInfo : listMosInfo) {

				Map<String, String> nsMap = OslcNsPrefixCache.getInstance()
						.getOsPrefixNsMap(resourceInfo.getOsName());
				spNsPrefix.putAll(nsMap);
			}
		}

		spModel.setPrefixDefinitions(spNsPrefix);
	}

	private void createServiceDefinition(ServiceProvider spModel) throws MXException, RemoteException {
		DomainInfo domainInfo = OslcDomainCache.getInstance().getDomainInfo(providerObjName);
		// A single service, keyed by the domain's namespace URI, holds every capability for the
		// domain.
		ServiceProvider.Service service = new ServiceProvider.Service(domainInfo.getNsURI());
		spModel.addService(service);

		List<OslcResourceInfo> listMosInfo = domainInfo.getOSList();
		for (final OslcResourceInfo resourceInfo : listMosInfo) {

			MosInfo objStrInfo = ObjectStructureCache.getInstance().getMosInfo(resourceInfo.getOsName().toUpperCase());

			// Query-only structures get no creation factory, but they still receive the query
			// capability and saved query capabilities below.
			if (!objStrInfo.isQueryOnly()) {
				createCreationFactory(service, resourceInfo);
			}

			createQueryBase(service, resourceInfo);
			createAllSavedQueryBase(service, resourceInfo);
		}
	}

	private void createCreationFactory(ServiceProvider.Service service, OslcResourceInfo resourceInfo) {

		String title = "OSLC creation factory for " + resourceInfo.getOslcName();

		// Creation and query both point at "<publicURI>os/<lower-case OS name>", so "MXWO" gives
		// ".../os/mxwo"; the shape URI follows the same pattern under "shapes/".
		String creationURI = publicURI + "os/" + resourceInfo.getOsName().toLowerCase();

		String shapeURI = publicURI + "shapes/" + resourceInfo.getOsName().toLowerCase();
		String resourceTypeURI = resourceInfo.getOslcNamespace() + resourceInfo.getOslcName();

		Set<String> usageSet = resourceInfo.getUsageURISet();
		// Without declared usages, the factory is marked with the OSLC core default usage; the
		// plain query capability below passes the resource's usage set as it is, even when null.
		if (usageSet == null) {
			usageSet = new HashSet<>();
			usageSet.add("http://open-services.net/ns/core#default");
		}

		service.addCreationFactory(creationURI, uriToSet(resourceTypeURI), usageSet, uriToSet(shapeURI), title);
	}

	private Set<String> uriToSet(String... uris) {
		if (uris == null) {
			return null;
		}

		Set<String> setRT = new HashSet<>();
		for (final String uri : uris) {
			setRT.add(uri);
		}
		return setRT;
	}

	private void createQueryBase(ServiceProvider.Service service, OslcResourceInfo resourceInfo) {

		String title = "OSLC query capability for " + resourceInfo.getOslcName();

		String queryURI = publicURI + "os/" + resourceInfo.getOsName().toLowerCase();
		String rtURI = resourceInfo.getOslcNamespace() + resourceInfo.getOslcName();
		service.addQueryCapability(queryURI, uriToSet(rtURI), resourceInfo.getUsageURISet(), null, title);

	}

	private void createAllSavedQueryBase(ServiceProvider.Service service, OslcResourceInfo resourceInfo)
			throws RemoteException, MXException {
		Map<String, SavedQueryInfo> savedQueries = resourceInfo.getSavedQueryMap();

		if (savedQueries == null || savedQueries.size() == 0) { // the osmap
																// doesn't
																// define
																// any saved
																// query

			addSavedQueriesFromApp(service, resourceInfo);
		} else {

			Set<Map.Entry<String, SavedQueryInfo>> set = savedQueries.entrySet();
			// The flag becomes true as soon as any saved query has no method; only when every
			// query has a method are the application's public saved queries added as well.
			boolean hasNonJAVAClassQueries = false;
			for (final Map.Entry<String, SavedQueryInfo> entry : set) {
				final SavedQueryInfo savedQuery = entry.getValue();

				addSavedQueryAsQueryCapability(service, savedQuery, resourceInfo);

				if (savedQuery.getMethod() == null) {
					hasNonJAVAClassQueries = true;
				}
			}

			// if all saved queries are defined by java class, also add the
			// public saved queries of the associated app
			if (!hasNonJAVAClassQueries) {
				addSavedQueriesFromApp(service, resourceInfo);
			}
		}
	}

	private void addSavedQueriesFromApp(ServiceProvider.Service service, OslcResourceInfo resourceInfo)
			throws MXException, RemoteException {

		MosInfo objStrInfo = ObjectStructureCache.getInstance().getMosInfo(resourceInfo.getOsName().toUpperCase());
		String appName = objStrInfo.getAuthApp();

		// A structure with no authorizing application has no source for public saved queries, so
		// none are added.
		if (appName == null) {
			oslcLogger.debug("no app associated with " + objStrInfo.getIntObjectName() + " => no saved query");
			return;
		}

		List<SavedQueryInfo> queryList = MaxSavedQueryProcessor.getAllPublicSavedQueries(appName, userInfo);

		for (final SavedQueryInfo savedQuery : queryList) {
			addSavedQueryAsQueryCapability(service, savedQuery, resourceInfo);
		}
	}

	private void addSavedQueryAsQueryCapability(ServiceProvider.Service service, SavedQueryInfo savedQuery,
			OslcResourceInfo resourceInfo) throws MXException {

		String title = "OSLC query capability ";
		if (savedQuery.getDescription() != null) {
			title = title + savedQuery.getDescription();
		}
		String queryURI = null;
		try {
			// The saved query name is form-encoded, so "OPEN WO" gives
			// "...os/mxwo?savedQuery=OPEN+WO", followed by the parameter template when one exists.
			queryURI = publicURI + "os/" + resourceInfo.getOsName().toLowerCase() + "?savedQuery="
					+ URLEncoder.encode(savedQuery.getName(), "UTF-8");
			if (savedQuery.getParameterInfo() != null) {
				queryURI = queryURI + getParamURITemplate(savedQuery.getParameterInfo());
			}
		} catch (UnsupportedEncodingException e) {
			String[] params = new String[] { savedQuery.getClauseName() };
			throw new MXApplicationException("oslc", "savedqueryencoding", params);
		}

		String resourceType = resourceInfo.getOslcNamespace() + resourceInfo.getOslcName();
		// Usages are merged into one set: the core default if the query is marked default, then
		// the resource's usages, then the query's own; duplicates collapse.
		Set<String> usageSet = new HashSet<String>();
		if (savedQuery.isDefault()) {
			usageSet.add("http://open-services.net/ns/core#default");
		}
		if (resourceInfo.getUsageURISet() != null) {
			usageSet.addAll(resourceInfo.getUsageURISet());
		}
		if (savedQuery.getUsage() != null) {
			usageSet.addAll(savedQuery.getUsage());
		}
		service.addQueryCapability(queryURI, uriToSet(resourceType), usageSet, null, title);
	}

	/**
	 * Each parameter adds "&sqp:<name>={<name>}", so a map holding "siteid" yields
	 * "&sqp:siteid={siteid}"; the order of parameters follows the map's iteration order.
	 */
	private String getParamURITemplate(Map<String, Class> paramTypes) {
		if (paramTypes == null) {
			return null;
		}

		Set<Map.Entry<String, Class>> set = paramTypes.entrySet();
		StringBuffer strb = new StringBuffer();
		for (Map.Entry<String, Class> entry : set) {
			strb.append("&sqp:" + entry.getKey() + "=" + "{" + entry.getKey() + "}");
		}
		return strb.toString();
	}

}
