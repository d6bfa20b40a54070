/*
 * Business object for mechanism rows under an owner record. A new row copies location, work order,
 * asset and failure codes from its owner. Saving requires exactly one MAINMECHANISM row in a
 * non-empty set. copyMatusetrans adds an F_WOMI row for each SUBUNIT, MI and ITEMNUM combination
 * found in the work order's actual material transactions that the set does not already hold.
 */
package cpc.app.f_womi;

import cpc.app.util.StringUtil;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CustF_WOMI extends CustomMbo implements CustF_WOMIRemote {
	private static final long serialVersionUID = 1L;
	public CustF_WOMI(MboSet ms) throws RemoteException {
        super(ms);
    }
	
	public void add() throws MXException, RemoteException{
		// The base add runs first. The owner's CAUSECODE and REMEDYCODE land in CAUSE and REMEDY,
		// and FldRemedy later reads CAUSE to build its list.
		super.add();
		try {
			MboRemote owner = getOwner();
			setValue("LOCATION", owner.getString("LOCATION"));
			setValue("WONUMREF", owner.getString("WONUM"));
			setValue("ASSETNUM", owner.getString("ASSETNUM"));
			setValue("FAILMECHANISM", owner.getString("FAILMECHANISM"));
			setValue("CAUSE", owner.getString("CAUSECODE"));
			setValue("REMEDY", owner.getString("REMEDYCODE"));
		} catch (RemoteException e) {
			throw e;
			}
	}
	
	@Override
	protected void save() throws MXException, RemoteException {
		// The MAINMECHANISM flags are counted across the whole set, not just this row, so a set
		// with rows must have exactly one flagged. Zero or two flagged rows both raise
		// OverOrNoMainMechanism and stop the save.
		MboSetRemote womiSet = getThisMboSet();
		if(!womiSet.isEmpty()){
			int count = 0;
			for(int i=0; i < womiSet.count(); i++){
				MboRemote womi = womiSet.getMbo(i);
				if(womi.getBoolean("MAINMECHANISM")){
					count++;
				}
			}
			if(count != 1){
				throw new MXApplicationException("workorder", "OverOrNoMainMechanism"); //Over Or No Main Mechanism !!!
			}
		}
		super.save();
	}
	
	public void copyMatusetrans()throws MXException, RemoteException{
		// Walks two owners up. This row's owner must be an F_ASSETSTATUS record whose own owner is
		// a WORKORDER; otherwise nothing is added.
		MboRemote workOrder = getOwner().getOwner();
		if(workOrder.isBasedOn("WORKORDER")){
			MboSetRemote matusetransSet = workOrder.getMboSet("SHOWACTUALMATERIAL");
			if(!matusetransSet.isEmpty()){
				MboRemote owner = getOwner();
				if(owner.isBasedOn("F_ASSETSTATUS")){
					MboSetRemote womiSet = owner.getMboSet("F_WOMI");
					// Keys join SUBUNIT, MI and ITEMNUM with hyphens, so A, M1 and 100 give
					// A-M1-100. A transaction's F_SUBUNIT, F_MI and ITEMNUM build the same form of
					// key, so the two sides compare.
					Vector womiList = new Vector();
					for(int i=0; i<womiSet.count(); i++){
						MboRemote womi = womiSet.getMbo(i);
						String value = womi.getString("SUBUNIT")+"-"+womi.getString("MI")+"-"+womi.getString("ITEMNUM");
						womiList.add(value);
					}
					for(int i=0; i<matusetransSet.count(); i++){
						MboRemote matusetrans = matusetransSet.getMbo(i);
						String value = matusetrans.getString("F_SUBUNIT")+"-"+matusetrans.getString("F_MI")+"-"+matusetrans.getString("ITEMNUM");
						if(!StringUtil.checkExist(womiList, value)){
							MboRemote newWomi = womiSet.add();
							newWomi.setValue("SUBUNIT", matusetrans.getString("F_SUBUNIT"));
							newWomi.setValue("MI", matusetrans.getString("F_MI"));
							newWomi.setValue("ITEMNUM", matusetrans.getString("ITEMNUM"));
							// Recording the new key stops a later transaction with the same
							// combination from adding a second row. New rows also take the owner
							// fields through add().
							womiList.add(value);
						}
					}
				}
			}
		}
	}
}
