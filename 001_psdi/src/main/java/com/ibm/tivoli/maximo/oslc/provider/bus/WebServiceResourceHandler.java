/*
 * Builds a collection resource that lists the entries of the web service registry cache,
 * optionally narrowed to the service names given in the request's where clause. handleRequest
 * reads the filter and creates the collection. handleWS then adds one property-filled BusResource
 * per matching registry entry. getWsdlUrl supplies the WSDL address, but only for deployed
 * services.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import psdi.iface.webservices.WSRegistryCache;
import psdi.iface.webservices.WSRegistryInfo;
import psdi.iface.webservices.WebServicesUtil;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Example class to handle a top level resource.  This example will retrieve services from the WebService registry
 *
 */
public class WebServiceResourceHandler extends BaseResourceHandler {

    public WebServiceResourceHandler(BusResourceInfo resInfo, String contextURI) {
        super(resInfo, contextURI);
    }

    @Override
    public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException {
        Map<String, String[]> where = request.getWhere();

        // The result is cast to BusResourceCollection, so this call with true must yield a
        // collection resource.
        BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);

        Set<String> set = null;

        // With an empty where map the filter set stays null and every registry entry is listed.
        if (where.size() > 0) {
            // Lean JSON requests use the bare key and others the spi-prefixed key. Each value
            // becomes an allowed name, so serviceName values A and B give the set {A, B}.
            String qnames[] = where.get(request.isLeanJson() ? "serviceName" : "spi:serviceName");
            if (qnames != null) {
                set = new HashSet<String>();
                for (String qName : qnames)
                    set.add(qName);
            }
            // Related resources are added whenever any where condition exists, even if it has no
            // serviceName key.
            addRelatedResources(mapc, request);
        }

        handleWS(mapc, request.getUserInfo(), set);

        return mapc;
    }

    /**
     * Get WebService from WebService registry
     * 
     * @param brc
     * @param userInfo
     * @param set
     * 
     */
    private void handleWS(BusResourceCollection brc, UserInfo userInfo, Set<String> set) throws MXException, RemoteException {
        // A null registry map leaves the collection empty rather than failing.
        Map<String, WSRegistryInfo> map = WSRegistryCache.getInstance().getWSRegistryMap();
        if (map == null) {
            return;
        }
        Set<Map.Entry<String, WSRegistryInfo>> wsset = map.entrySet();
        BusResource br;
        for (Map.Entry<String, WSRegistryInfo> entry : wsset) {
            // The filter matches the entry's service name, not its map key, so a request must name
            // services by getServiceName.
            if (set != null && !set.contains(entry.getValue().getServiceName())) {
                continue;
            }

            br = new BusResource();
            brc.addResource(br);
            br.setProperty("spi:wsName", entry.getKey());
            br.setProperty("spi:serviceImplClass", entry.getValue().getServiceImplClassName());
            br.setProperty("spi:soapVersion", entry.getValue().getSOAPVersion());
            br.setProperty("spi:deployed", entry.getValue().isDeployed());
            // The wsdl property is present only for deployed services; undeployed ones carry
            // spi:deployed false and no wsdl.
            if( entry.getValue().isDeployed() )
            {
                br.setProperty("spi:wsdl", getWsdlUrl(entry.getValue().getServiceName()));
            }
            br.setProperty("spi:synchronous", entry.getValue().isSynchronous());
            br.setProperty("spi:externalSystem", entry.getValue().getExtSystem());
            br.setProperty("spi:sourceType", entry.getValue().getSource());
            br.setProperty("spi:sourceName", entry.getValue().getSourceName());
        }
    }
    
    /**
     * Joins the web application base URL with the relative path "wsdl/<name>.wsdl", so service X
     * maps to wsdl/X.wsdl under that base.
     */
    public String getWsdlUrl(String serviceName) throws MXException
    {
        return WebServicesUtil.getResourceURL( WebServicesUtil.getMEAWebAPPURL(), "wsdl/" + serviceName + ".wsdl" );
    }
}
