/*
 * Business object for an MI record. It locks the MI field once the record exists. When the record
 * is created under an F_AMSUBUNIT record, it takes that record's ASSETNUM and SUBUNIT.
 */
package cpc.app.f_ammi;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_AMMI extends CustomMbo implements CustF_AMMIRemote {

    public CustF_AMMI(MboSet ms) throws MXException, RemoteException {
        super(ms);
    }
    
    private static final long serialVersionUID = 1L;
    
	private static final String[] readOnlyField = {	
		"MI"
   	};
	
	public void init() throws MXException {
		// The read-only flag applies when toBeAdded() is false, so MI can be typed only while the
		// record is new.
		setFieldFlag(readOnlyField, READONLY,!toBeAdded());
		super.init();
	}
	
	@Override
    public void add() throws MXException, RemoteException {
        super.add();
        MboRemote owner = getOwner();
        try {
            // The owner is matched by object name; with no owner, or any other owner, ASSETNUM and
            // SUBUNIT stay unset.
            if (owner != null && owner.isBasedOn("F_AMSUBUNIT")) {
                setValue("ASSETNUM", owner.getString("ASSETNUM"));
                setValue("SUBUNIT", owner.getString("SUBUNIT"));
            }
        } catch (RemoteException e) {
            // A remote failure is printed, not rethrown, so add() still completes.
            e.printStackTrace();
        }
        
    }

}
