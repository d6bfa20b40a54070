/*
 * Problem set that builds PlusGProblem rows and, in the investigation application, narrows the
 * user's preferred filter to investigation tickets.
 */
package psdi.plusg.app.ticket;

import java.rmi.RemoteException;

import psdi.app.ticket.ProblemSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.CombineWhereClauses;
import psdi.util.MXException;

public class PlusGProblemSet extends ProblemSet implements PlusGProblemSetRemote
{
	public PlusGProblemSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		PlusGProblem problem = new PlusGProblem(ms);
		return problem; 
	}
	/**
	 *  in the investigation application only investigation tickets are shown
	 */
	public String getUserPrefWhere()
	{
		// The clause stays empty unless a condition is added, so outside the investigation app no
		// extra restriction is returned.
		CombineWhereClauses allWhere = new CombineWhereClauses(); // and all where clauses together

		try
		{
			String appname = getApp() ;
			if (appname != null && appname.equals(PLUSGINVESTIGATION))
			{
				// PlusGProblem.add sets plusgisinvestig to true for records created in this app,
				// so those records pass this filter.
				allWhere.addWhere("plusgisinvestig = :yes");
			}
		}
		catch (RemoteException ex)
		{
			// If the app name cannot be read, the error is logged and the clause is returned
			// without the filter.
			if (this.getMboLogger().isErrorEnabled()) this.getMboLogger().error(ex.getMessage(), ex);
		}

		return allWhere.getWhereClause();
	}
	
}
