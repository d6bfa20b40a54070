/*
 * Lists the JVM's system properties as a collection, one resource per property holding its name
 * under shortId and its value. When the request's where clause carries shortId values, only
 * properties with exactly those names are returned. Names that match no property simply produce no
 * entry.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import psdi.util.MXException;

public class JVMSysPropResourceHandler extends BaseResourceHandler{

	public JVMSysPropResourceHandler(BusResourceInfo resInfo,
			String contextURI) {
		super(resInfo, contextURI);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		
		BusResourceCollection map = (BusResourceCollection) createThisResource(true);
		
		RuntimeMXBean rtmb = ManagementFactory.getRuntimeMXBean();
		Map<String, String> props = rtmb.getSystemProperties();
		Set<Entry<String, String>> set = props.entrySet();
		
		Map<String, String[]> whereClause = request.getWhere();
		Set<String> propNamesSet = null;
		// A where clause without a shortId key leaves propNamesSet null, and every property is
		// then returned.
		if ( whereClause.size() > 0 ) {
			String propNames[] = whereClause.get( request.isLeanJson() ? "shortId" :"oslc:shortId");
			if ( propNames != null ) {
				propNamesSet = new HashSet<String>();
				for (String propName : propNames) {
					propNamesSet.add(propName);
				}
			}
		}
		
		for (Entry<String, String> entry : set) {
			BusResource br = new BusResource();
			
			// For example, shortId=["java.version","user.dir"] keeps just those two entries and
			// skips all other properties.
			if ( propNamesSet != null ) {
				if ( !propNamesSet.contains(entry.getKey()) ) {
					continue;
				}
			}
			
			br.setProperty( request.isLeanJson() ? "shortId" : "oslc:shortId",entry.getKey());
			br.setProperty(request.isLeanJson() ? "value":"spi:value", entry.getValue());
			map.addResource(br);
		}
		return map;
		
		
	}
		
}
