/*
 * Set of improvement work orders; getMboInstance makes every record the set creates a
 * PlusGImprovement.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGImprovementSet extends PlusGWOSet implements PlusGImprovementSetRemote
{
	public PlusGImprovementSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGImprovement(ms);
	}

}
