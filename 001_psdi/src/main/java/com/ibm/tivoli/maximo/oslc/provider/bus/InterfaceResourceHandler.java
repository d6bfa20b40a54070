/*
 * Lists the interfaces a named Java class declares, as resources that link to their classinfo
 * pages. handleRequest decodes the class name from the parent context's resource id.
 * getInterfaceInfo then loads the class by name and turns a missing class into an unknownobject
 * application error.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class InterfaceResourceHandler extends BaseResourceHandler
{
	public InterfaceResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		super(resInfo, contextURI);
	}

	public BusResource getInterfaceInfo(String className, BusRequest request) throws RemoteException,MXException
	{
		@SuppressWarnings("rawtypes")
		Class clazz = null;
		try
		{
			clazz = Class.forName(className);
		}
		catch (@SuppressWarnings("unused") ClassNotFoundException e)
		{
			throw new MXApplicationException("system", "unknownobject", new String[]{className});
		}
		
        @SuppressWarnings("rawtypes")
		Class[] interfaces = clazz.getInterfaces();
		BusResourceCollection ifaceCollection = (BusResourceCollection) createThisResource(true);
		if (interfaces != null && interfaces.length > 0)
		{
			for( @SuppressWarnings("rawtypes") Class ifaceClazz : interfaces)
			{
				List<String> clazzPath = new ArrayList<String>();
				clazzPath.add("classinfo");
				BusResource ifaceMap = new BusResource(getBusMember().createURI(asPath("classinfo/"+ifaceClazz.getName())));
				ifaceCollection.addResource(ifaceMap);
				// Lean JSON requests drop the spi: prefix from the property name.
				ifaceMap.setProperty(request.isLeanJson() ? "qName":"spi:qName",ifaceClazz.getName());
			}
		}
		return ifaceCollection;
	}
	
	@Override
	public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
			throws MXException, RemoteException
	{
		String encodedClassName = resCtx.getParentContext().getThisContext();
		String className = OslcUtils.recoverResourceId(encodedClassName);
		return getInterfaceInfo(className, request);
	}
}
