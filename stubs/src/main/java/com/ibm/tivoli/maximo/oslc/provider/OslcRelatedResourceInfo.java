/*
 * Stand-in for the maintenance host's link from a REST resource to a related resource: the
 * relationship it follows.
 */
package com.ibm.tivoli.maximo.oslc.provider;

public class OslcRelatedResourceInfo
{
	private final String relation;

	public OslcRelatedResourceInfo(String relation)
	{
		this.relation = relation;
	}

	public String getRelation()
	{
		return relation;
	}
}
