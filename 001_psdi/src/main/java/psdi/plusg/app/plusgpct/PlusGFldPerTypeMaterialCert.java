/*
 * Field handler for the materialcert checkbox. After the standard action, it makes personalcert
 * read-only while this value is nonzero and editable when it is zero; PlusGFldPerTypePersonalCert
 * applies the same rule in the other direction.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusGFldPerTypeMaterialCert extends MboValueAdapter
{

	public PlusGFldPerTypeMaterialCert(MboValue mbovalue) throws MXException, RemoteException
    {
        super(mbovalue); 
    }
    
    public void action() throws MXException, RemoteException
    {
    	super.action();
        makePersonalCertReadonly();
    }
    
    public void makePersonalCertReadonly() throws MXException, RemoteException
    {
    	//If the materialcert is ticked, set personal cert readonly = true.
    	boolean readonly = (getMboValue().getInt() != 0);
    	// The flag is set in both directions, so unticking materialcert unlocks personalcert
    	// again.
    	getMboValue("personalcert").setFlag(MboConstants.READONLY, readonly);
    }
}
