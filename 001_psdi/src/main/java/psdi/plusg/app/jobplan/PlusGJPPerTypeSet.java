/*
 * Set of job plan permit type rows; each record it creates is a PlusGJPPerType.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.plusg.app.workorder.PlusGWOPerTypeSetRemote;
import psdi.util.MXException;

public class PlusGJPPerTypeSet extends MboSet implements PlusGWOPerTypeSetRemote
{

	public PlusGJPPerTypeSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	  @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	  {
	    return new PlusGJPPerType(ms);
	  }

}
