/*
 * Set of risk assessment records. Its only override makes each record it builds a PlusGRiskAssess,
 * and all other set behaviour is inherited.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Set of MBO PlusGRiskAssess
 */
public class PlusGRiskAssessSet extends MboSet implements
		PlusGRiskAssessSetRemote {

	public PlusGRiskAssessSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet mboset) throws MXException,
			RemoteException 
	{
		return new PlusGRiskAssess(mboset);
	}
	
}
