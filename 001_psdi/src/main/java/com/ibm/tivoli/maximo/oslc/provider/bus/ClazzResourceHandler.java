/*
 * Builds a resource describing a Java class that is loaded by name. It records whether the class
 * is an interface, a link to its superclass, the synthetic flag, any DebugId value, the class
 * loader and the URL of its .class file. A root request turns each qName value in the where clause
 * into one such resource inside a collection. A member request recovers the class name from the
 * context id. Every resource URI is handlerResourceURI plus the encoded class name, the same form
 * createURI builds, so superclass links resolve back to this handler.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.util.MXException;

public class ClazzResourceHandler extends BaseResourceHandler
{
	public ClazzResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super (resInfo, contextURI);
	}

	/**
	 * getClazzInfo - Get the information for a given class 
	 *
	 * @param String className - name of the class 
	 * @param String uri - URI of the parent resource
	 * @param BusRequest request - current request
	 *
	 * @return BusResource
	 *
	 * @throws RemoteException
	 * @throws MXException
	 */
	public BusResource getClazzInfo(String className, String uri, BusRequest request)
		throws RemoteException, MXException
	{
		Class clazz = null;
		// The id is encoded here and decoded with recoverResourceId in handleRequest, so class
		// names with URI-unsafe characters round-trip.
		BusResource map = new BusResource(this.handlerResourceURI+"/"+OslcUtils.encodeResourceId(className));
		
		map.setProperty(request.isLeanJson() ? "qName" : "spi:qName", className);

		try
		{
			clazz = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Only ClassNotFoundException is caught, and classFound is written only on failure; a
			// loaded class carries no classFound property at all.
			map.setProperty(request.isLeanJson() ? "classFound" : "spi:classFound", false);
		}
		
		// if there is no class, there's nothing more to do 
		if(clazz == null)
			return(map);
		
		boolean isInterface = clazz.isInterface();
		map.setProperty(request.isLeanJson() ? "isInterface"	: "spi:isInterface", isInterface);

		// getSuperclass gives null for interfaces and for java.lang.Object, so those resources
		// have no extends link.
		Class superClass = clazz.getSuperclass();
		if(superClass != null)
			map.setProperty(request.isLeanJson() ? "extends" : "spi:extends", new BusResource(this.handlerResourceURI+"/"+OslcUtils.encodeResourceId(superClass.getName())));

		map.setProperty(request.isLeanJson() ? "isSynthetic" : "spi:isSynthetic", clazz.isSynthetic());

		// DebugId has runtime retention and is @Inherited, so a value declared on a superclass is
		// reported for subclasses too.
		DebugId debugId = (DebugId) clazz.getAnnotation(DebugId.class);
		map.setProperty(request.isLeanJson() ? "debugId" : "spi:debugId", (debugId == null ? null : debugId.value()));

		// A null class loader means the bootstrap loader, which is reported as "System".
		map.setProperty(request.isLeanJson() ? "classLoader" : "spi:classLoader", (clazz.getClassLoader() == null ? "System" : clazz.getClassLoader().toString()));
		
		// get hold of the URL
		URL location = clazz.getResource('/' + clazz.getName().replace('.', '/') + ".class");
		map.setProperty(request.isLeanJson() ? "source" : "spi:source", location.toString());

		return (map);
	}

	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException
	{
		if (resCtx.isRootRequest())
		{
			Map<String, String[]> where = request.getWhere();
			BusResourceCollection mapc = (BusResourceCollection) createThisResource(true);
			
			// With an empty where clause the collection comes back empty and no related resources
			// are added.
			if (where.size() > 0)
			{		
				String[] qnames = where.get(request.isLeanJson() ? "qName" : "spi:qName");
				if(qnames != null)
				for(String className:qnames)
				{
					BusResource res = getClazzInfo(className, this.handlerResourceURI, request);
					mapc.addResource(res);
				}
				addRelatedResources(mapc, request);
			}
			return mapc;
		}

		return getClazzInfo(OslcUtils.recoverResourceId(resCtx.getThisContext()), this.handlerResourceURI, request);
	}

	@Override
	public String createURI(List<String> resPath) throws MXException, RemoteException
	{
		// Only the first path element is used; any further elements are ignored.
		return(this.handlerResourceURI+"/"+OslcUtils.encodeResourceId(resPath.get(0)));
	}
}
