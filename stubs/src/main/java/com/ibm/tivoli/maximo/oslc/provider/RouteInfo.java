/*
 * Stand-in for the maintenance host's REST route: its settings (name to value), which the host
 * hands to the route's handler.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class RouteInfo
{
	private final java.util.Map<String, RoutePropInfo> props = new java.util.LinkedHashMap<String, RoutePropInfo>();

	public java.util.Map<String, RoutePropInfo> getProps()
	{
		return props;
	}
}
