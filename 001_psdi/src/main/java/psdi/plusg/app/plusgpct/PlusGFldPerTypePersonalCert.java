/*
 * Field handler for the personalcert checkbox. After the standard action, it makes materialcert
 * read-only while this value is nonzero and editable when it is zero; PlusGFldPerTypeMaterialCert
 * applies the same rule in the other direction.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPerTypePersonalCert extends MboValueAdapter
{

	public PlusGFldPerTypePersonalCert(MboValue mbovalue) throws MXException, RemoteException
    {
        super(mbovalue); 
    }
    
    public void action() throws MXException, RemoteException
    {
    	super.action();
        makeMaterialCertReadonly();
    }
    
    public void makeMaterialCertReadonly() throws MXException, RemoteException
    {
    	//If the personalcert is ticked, set material cert readonly = true.
    	boolean readonly = (getMboValue().getInt() != 0);
    	// The flag is set in both directions, so unticking personalcert unlocks materialcert
    	// again.
    	getMboValue("materialcert").setFlag(MboConstants.READONLY, readonly);
    }
}
