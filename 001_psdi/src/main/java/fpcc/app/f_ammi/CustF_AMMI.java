/*
 * Business object for F_AMMI rows. MI becomes read-only once the record exists, and a record added
 * under an F_AMSUBUNIT owner takes that owner's ASSETNUM and SUBUNIT.
 */
package fpcc.app.f_ammi;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.custapp.CustomMbo;
import psdi.util.MXException;

public class CustF_AMMI extends CustomMbo implements CustF_AMMIRemote {

	private static final long serialVersionUID = 1L;
	private static final String[] readOnlyField = { "MI" };
	
	public CustF_AMMI(MboSet ms) throws MXException, RemoteException{
		super(ms);
	}

	@Override
	public void init() throws MXException {
		// New records (toBeAdded true) keep MI editable, and the flag is set before super.init
		// runs.
		setFieldFlag(readOnlyField, READONLY, !toBeAdded());
		super.init();
	}
	
	/* (non-Javadoc)
	 * @see psdi.mbo.Mbo#add()
	 */
	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		MboRemote owner=getOwner();
		try {
			if(owner !=null && owner.isBasedOn("F_AMSUBUNIT")){
				setValue("ASSETNUM", owner.getString("ASSETNUM"));
				setValue("SUBUNIT", owner.getString("SUBUNIT"));				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
		
}
