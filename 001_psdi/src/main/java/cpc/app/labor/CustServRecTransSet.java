/*
 * Builds the set of service receipt lines so that each record is a CustServRecTrans. It also
 * blocks adding lines under a work order that is in history or not approved. getMboInstance is the
 * factory the set uses for its members. canAdd runs the inherited checks first and then the work
 * order checks, which are skipped while the work order is in edit history mode.
 */
package cpc.app.labor;

import java.rmi.RemoteException;

import psdi.app.labor.ServRecTransSet;
import psdi.app.workorder.WORemote;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class CustServRecTransSet extends ServRecTransSet implements
		CustServRecTransSetRemote {

	private static final long serialVersionUID = 1L;

	public CustServRecTransSet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}
	
	/**
	 * Called by the set for each record it creates or loads.
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException,
			RemoteException {
		return new CustServRecTrans(ms);
	}

	@Override
	public void canAdd() throws MXException {
		super.canAdd();
        try
        {
            MboRemote owner = this.getOwner();
            // With no owner, or an owner that is not a work order, only the inherited checks
            // apply.
            if(owner != null && (owner instanceof WORemote))
                {
                WORemote woOwner = (WORemote)owner;
                boolean editHistMode = woOwner.isWOInEditHist();
                if(woOwner.getBoolean("HistoryFlag") && !editHistMode)
                    {
                    String theWOClassDesc = "work order";
                    // The class description replaces the default text in the history message.
                    theWOClassDesc = woOwner.getWOClassDescription(woOwner);
                    Object param[] = {
                    woOwner.getString("wonum"), theWOClassDesc
                    };
                    throw new MXApplicationException("workorder", "WOHistory", param);
                    }
                // History is checked first, so a work order that is both in history and unapproved
                // reports the history message.
                if(!woOwner.isApproved() && !editHistMode)
                    {
                    Object param[] = {
                    woOwner.getString("wonum")
                    };
                    throw new MXApplicationException("workorder", "ActualsAppr", param);
                    }
            
                 
               }
        }
        catch(RemoteException re)
        {
            // Remote failures surface as a system error because canAdd declares only MXException.
            throw new MXSystemException("system", "remote", re);
        }
    }
	

	@Override
	public void initDataDictionary() {
		super.initDataDictionary();
	}

}
