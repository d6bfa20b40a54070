package psdi.plusg.app.plusgreg;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGRegStatus extends Mbo implements PlusGRegStatusRemote {

	/**
	 * 
	 * @param ms MboSet
	 */
	public PlusGRegStatus(MboSet ms) throws RemoteException
	{
		super(ms);
	}
	
	/**
	 * Copies the owner's regulation id, status and status date, and records the current person as the changer.
	 * 
	 */
	public void add() throws MXException, RemoteException
	{
		super.add();
		MboRemote oRecord = this.getOwner();
		this.setValue("plusgregulationid", oRecord.getString("plusgregulationid"), NOACCESSCHECK);
		this.setValue("status", oRecord.getString("status"), NOACCESSCHECK);
		this.setValue("changedate", oRecord.getDate("statusdate"), NOACCESSCHECK);
		this.setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);
	}
}
