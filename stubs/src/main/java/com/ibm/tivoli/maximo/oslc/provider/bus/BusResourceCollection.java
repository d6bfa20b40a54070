/*
 * Stand-in for the maintenance host's bus resource collection: a resource whose members are
 * resources.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import java.util.ArrayList;
import java.util.List;

public class BusResourceCollection extends BusResource
{
	private final List<BusResource> members = new ArrayList<BusResource>();

	public BusResourceCollection()
	{
		super();
	}

	public BusResourceCollection(String uri)
	{
		super(uri);
	}

	public void addResource(BusResource resource)
	{
		members.add(resource);
	}

	public List<BusResource> getMembers()
	{
		return members;
	}

	public int size()
	{
		return members.size();
	}
}
