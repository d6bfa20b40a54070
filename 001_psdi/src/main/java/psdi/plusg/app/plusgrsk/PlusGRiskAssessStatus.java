/*
 * One status-history row for a risk assessment. On add it copies the owner's id, current status
 * and status date, and records the current user as the one who made the change, all without access
 * checks.
 */
package psdi.plusg.app.plusgrsk;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Status of Risk Assessment.
 */
public class PlusGRiskAssessStatus extends Mbo implements PlusGRiskAssessStatusRemote {

	public PlusGRiskAssessStatus(MboSet mboset) throws RemoteException {
		super(mboset);
	}
	
	/**
	 * Fill the Risk Assessment details in STATUS
	 */
	public void add() throws MXException, RemoteException 
	{
		super.add();

		MboRemote owner = getOwner();
    	this.setValue("plusgriskassessid",owner.getString("plusgriskassessid"),NOACCESSCHECK);
    	this.setValue("status",owner.getString("status"),NOACCESSCHECK);
		this.setValue("changedate",owner.getDate("statusdate"),NOACCESSCHECK);
    	this.setValue("changeby",this.getUserInfo().getPersonId(),NOACCESSCHECK);
	}

}
