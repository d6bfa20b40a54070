/*
 * Set of job plan regulation rows: the framework calls getMboInstance to build each row, and each
 * row it builds is a PlusGJobPlanReg.
 */
package psdi.plusg.app.jobplan;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGJobPlanRegSet extends MboSet implements PlusGJobPlanRegSetRemote
{

	public PlusGJobPlanRegSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
		
	}

	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new PlusGJobPlanReg(ms);
	}

}
