/*
 * Validation for a procedure line's line number: after the base checks it scans the other records
 * in the same set and rejects the value if any of them already has that linenumber.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldProcedureLineLineNumber extends MboValueAdapter 
{
    public PlusGFldProcedureLineLineNumber(MboValue mbo) throws MXException 
    {
        super(mbo);
    }
    
    public void validate() throws MXException, RemoteException 
    {
    	super.validate();
    	MboRemote mbo = getMboValue().getMbo();
    	MboSetRemote parentSet = mbo.getThisMboSet();
    	int count = parentSet.count();
    	boolean exists = false;
    	
    	for (int i = 0; i < count && !exists; i++)
    	{
    		if (parentSet.getMbo(i) != mbo && parentSet.getMbo(i).getInt("linenumber") == getMboValue().getInt())
    			exists = true;
    	}
    	
    	if (exists)
    		throw new MXApplicationException("plusgproc", "existingLineNumber");
    }
}
