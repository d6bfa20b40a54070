/*
 * Set of risk assessment status-history rows. Each row it builds is a PlusGRiskAssessStatus, which
 * fills itself from the set's owner when added.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Status Set of Risk Assessment.
 */
public class PlusGRiskAssessStatusSet extends MboSet implements PlusGRiskAssessStatusSetRemote {

	public PlusGRiskAssessStatusSet(MboServerInterface ms) throws RemoteException {
		  super(ms);
	}
	
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException 
	{
		return new PlusGRiskAssessStatus(ms);
	}


}
