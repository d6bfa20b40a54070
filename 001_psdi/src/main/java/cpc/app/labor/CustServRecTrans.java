/*
 * Customises a service receipt line. Saved lines under a work order are locked except for
 * quantity. New lines under a work order take their issue type, work order number and financial
 * control id from it. duplicate returns a plain copy of the record.
 */
package cpc.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTrans;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class CustServRecTrans extends ServRecTrans implements
                CustServRecTransRemote {

		private static final long serialVersionUID = 1L;

		/**
		 * Fields that init makes editable after the lock step.
		 */
		private static final String[] modifiedField = new String[] {"QUANTITY"};
		/**
		 * Fields locked on saved lines whose owner is a work order.
		 */
		private static final String[] readOnlyField = new String[] {"TASKID", "LINETYPE", "F_EOSITEM", "DESCRIPTION", "F_CATEGORY", "SSPL4", "UNITCOST", "F_UN","REMARK"};


		public CustServRecTrans(MboSet ms) throws MXException, RemoteException {
                super(ms);
        }

public void init() throws MXException {
    super.init();
    try
    {
        // New lines stay editable so they can be filled in.
        if(!toBeAdded())
        {
            MboRemote ownerRem = this.getOwner();
            if(ownerRem != null && ownerRem.isBasedOn("WORKORDER"))
            	setFieldFlag(readOnlyField, READONLY, true);
        }
        // This runs for every line and after the lock, so QUANTITY ends editable whatever
        // super.init or the lock set.
        setFieldFlag(modifiedField, READONLY, false);
    }catch(RemoteException e){
        // RemoteException is wrapped because init may only throw MXException.
        throw new MXSystemException("system", "remoteexception", e);
    }
    

    
}

public void add() throws MXException, RemoteException
{
    super.add();
    MboRemote ownerRem = this.getOwner();
    if(ownerRem != null && ownerRem.isBasedOn("WORKORDER"))
    {
         setValue("ISSUETYPE", "ISSUE", NOACCESSCHECK);
         setValue("refwo", ownerRem.getString("wonum"), NOACCESSCHECK);
         setValue("fincntrlid", ownerRem.getString("fincntrlid"), NOACCESSCHECK);
         setValue("itemsetid", "CPCSET2", NOACCESSCHECK);
    }
    }

	@Override
	public MboRemote duplicate() throws MXException, RemoteException {
		// Uses copy() in place of the inherited duplicate logic.
		MboRemote newWSRemote = copy();
        return newWSRemote;
	}
     
}
