/*
 * Stand-in for the maintenance host's bus resource handler base: a handler makes the resource of
 * its path (handlerResourceURI) and links the resources defined under it.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.rmi.RemoteException;

import psdi.server.MXServer;
import psdi.util.MXException;

public abstract class BaseResourceHandler
{
	protected final BusResourceInfo resInfo;
	protected final String handlerResourceURI;

	public BaseResourceHandler(BusResourceInfo resInfo, String contextURI)
	{
		this.resInfo = resInfo;
		this.handlerResourceURI = contextURI;
	}

	public abstract BusResource handleRequest(ResourceContext resCtx, BusRequest request) throws MXException, RemoteException;

	/** The resource of the handler's URI; a collection when asked. */
	protected BusResource createThisResource(boolean collection)
	{
		return collection ? new BusResourceCollection(handlerResourceURI) : new BusResource(handlerResourceURI);
	}

	/** A member resource under the handler's URI. */
	protected BusResource createMemberResource(String id)
	{
		return new BusResource(handlerResourceURI + "/" + id);
	}

	/** Links each resource defined under this one (lean: its name; else spi:name). */
	protected void addRelatedResources(BusResource resource, BusRequest request)
	{
		for (String child : resInfo.getChildren())
			resource.setProperty(request.isLeanJson() ? child : "spi:" + child, new BusResource(handlerResourceURI + "/" + child));
	}

	/** The URI of a resource path under the handler's resource. */
	public String createURI(java.util.List<String> resPath) throws MXException, RemoteException
	{
		return handlerResourceURI + "/" + String.join("/", resPath);
	}

	/** The path of a resource of this member, relative to it. */
	protected String asPath(String path)
	{
		return path;
	}

	protected BusMemberService getBusMember() throws MXException, RemoteException
	{
		return (BusMemberService) MXServer.getMXServer().lookup("BUSMEMBER");
	}
}
