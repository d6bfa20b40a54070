/*
 * Status-change set for standard action groups that builds its rows as PlusGStdActGrpChangeStatus
 * and chooses the records a change targets. getMboIntoSet looks at the given record's own set. If
 * rows are selected there, it returns a fresh PLUSGSTDACTGRP set holding just that record. If
 * nothing is selected, or the selection is null, it returns the owner's set.
 */
package psdi.plusg.app.plusgstag.virtual;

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

public class PlusGStdActGrpChangeStatusSet extends
		ChangeStatusSet implements NonPersistentMboSetRemote {
	
	public PlusGStdActGrpChangeStatusSet(MboServerInterface clientSess)
			throws RemoteException, MXException {
		super(clientSess);
	}
	
	protected Mbo getMboInstance(MboSet mboset)
		    throws MXException, RemoteException {
		return new PlusGStdActGrpChangeStatus(mboset);
	}
	
	protected MboSetRemote getMboIntoSet(MboRemote obj)
	  throws MXException, RemoteException {

	  	MboSetRemote set = null;
	  	boolean hasSelections = true;
	  	Vector selections = obj.getThisMboSet().getSelection();

	  	if (selections == null || selections.isEmpty()) {
	  		hasSelections = false;
	  	}

	  	if (hasSelections) {
	  		set = this.getMboServer().getMboSet("PLUSGSTDACTGRP", this.getUserInfo());

	  		// :plusgstdactgrpid is filled from obj, so the where clause matches only that one
	  		// group.
	  		SqlFormat sqf = new SqlFormat(obj, "plusgstdactgrpid = :plusgstdactgrpid");
	  		set.setWhere(sqf.format());
	  	} else {
	  		// Without a selection the owner's own set is returned, so the change works on the
	  		// records already loaded there.
	  		set = (this.getOwner()).getThisMboSet();
	  	}

	  	return set;
	}

}
