/*
 * Set of root cause and failure analysis rows, with the history-ticket add check inherited from
 * PlusGInvestigationCommonSet.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * PlusGRCFAResultsSet.java. This is the Mbo Set for 
 * PlusGrcfaresults object.
 */
public class PlusGRCFAResultsSet extends PlusGInvestigationCommonSet implements PlusGRCFAResultsSetRemote 
{
	public PlusGRCFAResultsSet(MboServerInterface ms) throws RemoteException 
	{
		super(ms);
	}

	/**
	 * Builds PlusGRCFAResults rows instead of the base set's null.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		PlusGRCFAResults PlusGRCFAResults = new PlusGRCFAResults(ms);
		return PlusGRCFAResults;
	}

}
