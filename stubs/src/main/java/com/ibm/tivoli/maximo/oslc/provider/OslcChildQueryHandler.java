/*
 * Stand-in for the maintenance host's REST query handler of a related (child) set: the request's
 * oslc.where and oslc.orderBy go onto the set, as OslcQueryHandler puts them.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class OslcChildQueryHandler
{
	private final MboSetRemote set;
	private final OslcRequest request;

	public OslcChildQueryHandler(MboSetRemote set, OslcRequest request)
	{
		this.set = set;
		this.request = request;
	}

	public void handleQueryClause() throws MXException, RemoteException
	{
		String where = request.getQueryParam("oslc.where");
		if (where != null && !where.trim().isEmpty())
			set.setWhere(new OslcQueryHandler().whereClause(set.getMboSetInfo(), OslcQueryHandler.parseWhere(where)));
		String orderBy = request.getQueryParam("oslc.orderBy");
		if (orderBy != null && !orderBy.trim().isEmpty())
			set.setOrderBy(OslcQueryHandler.orderByClause(orderBy));
	}
}
