/*
 * Shows which tenants each cache has loaded, driven by the optional cacheName and tenantCode query
 * parameters. A named cache yields at most one resource. Without a cache name, every cache the
 * server reports is considered, filtered by tenantCode when one is given. The collection is
 * returned under allCaches in a single resource.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.server.MXServer;
import psdi.util.MXException;

public class MTCacheAnalyzerHandler extends BaseResourceHandler{
	public MTCacheAnalyzerHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		BusResource map = createThisResource(false);
		map.setProperty(request.isLeanJson() ? "allCaches" : "spi:allCaches", getTenantCaches(request));
		return map;
	}
	
	private BusResourceCollection getTenantCaches(BusRequest request) throws MXException, RemoteException {
		String chName = request.getOslcRequest().getQueryParam("cacheName");
		String tenantCode = request.getOslcRequest().getQueryParam("tenantCode");
		BusResourceCollection caches = new BusResourceCollection();
		// With a cache name, the method returns here and never looks at the full cache map below.
		if ( chName != null )
		{
			Set<String> allCaches = MXServer.getMXServer().getLoadedTenants(chName);
			// Without a tenant code, the named cache is listed with whatever tenant set the server
			// returns, which may be null.
			if (tenantCode == null) {
				BusResource cache = new BusResource();
				caches.addResource(cache);
				cache.setProperty(request.isLeanJson() ? "cacheName" :"spi:cacheName", chName);
				cache.setProperty(request.isLeanJson() ? "tenants" : "spi:tenants", allCaches);
			}
			else {
				// With a tenant code, the cache appears only if that tenant is loaded in it, and
				// tenants then holds just the code rather than the set.
				if ( allCaches != null && allCaches.contains(tenantCode))
				{
					BusResource cache = new BusResource();
					caches.addResource(cache);
					cache.setProperty(request.isLeanJson() ? "cacheName" :"spi:cacheName", chName);
					cache.setProperty(request.isLeanJson() ? "tenants" : "spi:tenants", tenantCode);
				}
			}
			return caches;
		}
		
		Map<String, Set<String>> allCaches = MXServer.getMXServer().getLoadedTenants();
		Iterator itr = allCaches.keySet().iterator();
		while (itr.hasNext()) {
			String cacheName = (String)itr.next();
			// For example, with no tenantCode and caches A={t1} and B={t1,t2}, the result has two
			// resources, each carrying its own tenant set.
			if (tenantCode == null) {
				BusResource cache = new BusResource();
				caches.addResource(cache);
				cache.setProperty(request.isLeanJson() ? "cacheName" : "spi:cacheName",cacheName);
				cache.setProperty(request.isLeanJson() ? "tenants" : "spi:tenants", allCaches.get(cacheName));
			}
			else {
				// When filtering by tenant, only the cache name is set on each match; no tenants
				// property is added.
				Set<String> tc = allCaches.get(cacheName);
				if (  tc != null && tc.contains(tenantCode))
				{
					BusResource cache = new BusResource();
					caches.addResource(cache);
					cache.setProperty(request.isLeanJson() ? "cacheName" :"spi:cacheName", cacheName);
				}
				
			}
			
		}
		return caches;
	}
}
