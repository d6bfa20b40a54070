/*
 * Stand-in for the maintenance host's saved query record (QUERY: CLAUSENAME, APP, CLAUSE, OWNER).
 */
package psdi.app.signature;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Query extends Mbo
{
	public Query(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
