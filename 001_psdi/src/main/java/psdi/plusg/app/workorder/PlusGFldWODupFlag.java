/*
 * Narrows the duplicate-flag value list from the base field by wrapping its full where clause and
 * excluding the DUPHIER value.
 */
package psdi.plusg.app.workorder;

import java.rmi.RemoteException;

import psdi.app.workorder.FldWODupFlag;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldWODupFlag extends FldWODupFlag
{

	public PlusGFldWODupFlag(MboValue dupofmbo) throws MXException,
			RemoteException {
		super(dupofmbo);
	}


    @Override
	public MboSetRemote getList() throws MXException, RemoteException {
		MboSetRemote synSet = super.getList();
        // The parentheses keep any "or" in the base clause from escaping the added condition.
        synSet.setWhere("(" + synSet.getCompleteWhere() + ") and maxvalue != 'DUPHIER'");
        synSet.reset();
		return synSet;
	}
}
