/*
 * Stand-in for the maintenance host's web-service interaction binding: one object of a request or
 * response, the relationship from its parent object that reaches it, and its child objects.
 */
package com.ibm.tivoli.maximo.interaction.obp;

import java.util.ArrayList;
import java.util.List;

public class WSIO
{
	private final String objectName;
	private final String relation;
	private final List<WSIO> children = new ArrayList<WSIO>();

	public WSIO(String objectName, String relation)
	{
		this.objectName = objectName;
		this.relation = relation;
	}

	public String getObjectName()
	{
		return objectName;
	}

	/** Null for the top object. */
	public String getRelation()
	{
		return relation;
	}

	public List<WSIO> getChildren()
	{
		return children;
	}
}
