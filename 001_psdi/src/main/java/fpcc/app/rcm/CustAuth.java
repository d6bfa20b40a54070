/*
 * Non-persistent record type for the rows CustAuthSet builds; it adds only a constructor and a
 * serial id.
 */
package fpcc.app.rcm;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.custapp.NonPersistentCustomMbo;

public class CustAuth extends NonPersistentCustomMbo{

	public CustAuth(MboSet mboSet)throws RemoteException{
    	super(mboSet);
    }
	private static final long serialVersionUID = 7503052540573578653L;
}
