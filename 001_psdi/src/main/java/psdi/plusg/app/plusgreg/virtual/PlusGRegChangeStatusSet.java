/*
 * Status-change set for regulation records, built on ChangeStatusSet. getMboInstance fills it with
 * PlusGRegChangeStatus rows, and getMboIntoSet chooses which regulation rows the inherited
 * status-change logic acts on. When the owner's set has a selection, a new PLUSGREGULATION set is
 * fetched and limited to the owner's own plusgregulationid. Otherwise the owner's current set is
 * used as it is. changeMboStatus only defers to the parent.
 */
package psdi.plusg.app.plusgreg.virtual;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.app.common.virtual.ChangeStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.util.MXException;

public class PlusGRegChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote {

	public PlusGRegChangeStatusSet(MboServerInterface ms) throws MXException, RemoteException
	{
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException 
	{
		return new PlusGRegChangeStatus(ms);
	}

	@Override
	protected MboSetRemote getMboIntoSet(MboRemote owner) throws MXException, RemoteException 
	{				
		Vector selection = owner.getThisMboSet().getSelection();
		MboSetRemote targetSet = null;
		// A null selection is treated the same as an empty one.
		boolean hasSelection = (selection == null || selection.isEmpty()) ? false : true;
		
		if(hasSelection){
			targetSet = getMboServer().getMboSet("PLUSGREGULATION", getUserInfo());
			// The :plusgregulationid bind is filled from the owner, so the fetched set holds at
			// most that one regulation.
			SqlFormat sqf = new SqlFormat(owner, "plusgregulationid = :plusgregulationid");
			targetSet.setWhere(sqf.format());
		} else{
			targetSet = owner.getThisMboSet();
		}
		
		return targetSet;
	}

	@Override
	protected void changeMboStatus(MboRemote owner, MboRemote targetSet) throws MXException, RemoteException {
		super.changeMboStatus(owner, targetSet);
	}
}
