package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusGProcedureStatus extends Mbo implements PlusGProcedureStatusRemote {

	private static final long serialVersionUID = -7954060688133057260L;

	public PlusGProcedureStatus(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, java.rmi.RemoteException {

		super.add();
		// Set status history attributes from the owner in order to keep them in sync while creating the status
		MboRemote owner = this.getOwner();
		this.setValue("plusgprocedureid", owner.getString("plusgprocedureid"), NOACCESSCHECK);
		this.setValue("status", owner.getString("status"), NOACCESSCHECK);
		this.setValue("changedate", owner.getDate("statusdate"), NOACCESSCHECK);
		this.setValue("changeby", getUserInfo().getPersonId(), NOACCESSCHECK);

	}

}
