/*
 * Set of non-persistent status-change records that creates each record as PlusGBasicChangeStatus
 * and picks the set a new record goes into. If the record's set has selected rows, a fresh set of
 * that object is loaded and filtered on the record's unique ID. Otherwise the owner's own set is
 * reused.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo.virtual;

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

public class PlusGBasicChangeStatusSet extends ChangeStatusSet 
	implements NonPersistentMboSetRemote 
{

	public PlusGBasicChangeStatusSet(MboServerInterface mboserverinterface)
			throws RemoteException, MXException {
		super(mboserverinterface);
	}
	
	protected Mbo getMboInstance(MboSet mboset) throws MXException, RemoteException {
        return new PlusGBasicChangeStatus(mboset);
}

	/**
     * Get the MboSet into which the newly created mbo must be inserted
     * This is to give the subclass an opportunity to extend
     */
	protected MboSetRemote getMboIntoSet(MboRemote mbo)
	throws MXException, RemoteException {
		MboSetRemote mboset = null;
		MboSetRemote ownermboset = null;
		Vector currentSelection = mbo.getThisMboSet().getSelection();
		boolean currentSelectionExists = (currentSelection != null && !currentSelection.isEmpty());             
		if (currentSelectionExists) {
			mboset = getMboServer().getMboSet(mbo.getName(), getUserInfo());
			String where = "";
			where = mbo.getUniqueIDName() +"= :" + mbo.getUniqueIDName();              
			// SqlFormat binds the placeholder from mbo, so the where clause matches only that
			// record's row.
			mboset.setWhere((new SqlFormat(mbo,where)).format());
			
		} else {
			// With no selection, an owner is required, because its set is returned as is.
			ownermboset = getOwner().getThisMboSet();
			mboset = ownermboset; 
		}
		return mboset;
	}

}
