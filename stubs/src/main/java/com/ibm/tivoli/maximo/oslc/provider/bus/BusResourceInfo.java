/*
 * Stand-in for the maintenance host's bus resource definition (a BUSRESOURCE row): its name, the
 * handler class that makes it and the names of the resources under it.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.util.List;

public class BusResourceInfo
{
	private final String name;
	private final String handlerClass;
	private final List<String> children;

	public BusResourceInfo(String name, String handlerClass, List<String> children)
	{
		this.name = name;
		this.handlerClass = handlerClass;
		this.children = children;
	}

	public String getName()
	{
		return name;
	}

	public String getHandlerClass()
	{
		return handlerClass;
	}

	public List<String> getChildren()
	{
		return children;
	}
}
