/*
 * Stand-in for the maintenance host's REST route: a path's handler class and its settings (name to
 * value).
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class RouteInfo
{
	private final String handlerClass;
	private final java.util.Map<String, RoutePropInfo> props = new java.util.LinkedHashMap<String, RoutePropInfo>();

	public RouteInfo(String route, String handlerClass)
	{
		this.handlerClass = handlerClass;
	}

	public String getHandlerClass()
	{
		return handlerClass;
	}

	public java.util.Map<String, RoutePropInfo> getProps()
	{
		return props;
	}
}
