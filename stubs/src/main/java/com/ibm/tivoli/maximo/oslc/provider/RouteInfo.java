/*
 * Stand-in for the maintenance host's REST route: a path's handler class and its settings.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class RouteInfo
{
	private final String route;
	private final String handlerClass;

	public RouteInfo(String route, String handlerClass)
	{
		this.route = route;
		this.handlerClass = handlerClass;
	}

	public String getRoute()
	{
		return route;
	}

	public String getHandlerClass()
	{
		return handlerClass;
	}
}
