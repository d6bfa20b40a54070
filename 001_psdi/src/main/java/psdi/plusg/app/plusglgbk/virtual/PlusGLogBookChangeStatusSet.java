/*
 * Non-persistent set behind the logbook change-status dialog, building PlusGLogBookChangeStatus
 * records for the inherited ChangeStatusSet. getMboIntoSet tells ChangeStatusSet which logbook
 * records a status change applies to, choosing between the owner's own set and a fresh
 * PLUSGLOGBOOK set narrowed to one record.
 */
package psdi.plusg.app.plusglgbk.virtual;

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

public class PlusGLogBookChangeStatusSet extends ChangeStatusSet implements NonPersistentMboSetRemote
{
	public PlusGLogBookChangeStatusSet(MboServerInterface ms) throws RemoteException, MXException {
		super(ms);
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PlusGLogBookChangeStatus(ms);
	}

	@Override
	protected MboSetRemote getMboIntoSet(MboRemote mbo) throws MXException, RemoteException {
		// Default target when nothing is selected: the set the owning logbook record belongs to.
		MboSetRemote posvRH = getOwner().getThisMboSet();
		Vector vRH   = mbo.getThisMboSet().getSelection();
		boolean bRH  = vRH != null && !vRH.isEmpty();
		// With a selection present, a new PLUSGLOGBOOK set is opened and filtered to the given
		// record's plusglogbookid, so only that one logbook is returned instead of the owner's
		// whole set.
		if(bRH) {
			posvRH = getMboServer().getMboSet("PLUSGLOGBOOK", getUserInfo());
			SqlFormat sqlRH = new SqlFormat(mbo,"plusglogbookid = :plusglogbookid");
			posvRH.setWhere(sqlRH.format());
		}
		return posvRH;
	}
}
