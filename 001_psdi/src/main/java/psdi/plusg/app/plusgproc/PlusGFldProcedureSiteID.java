/*
 * Site field for a procedure. The lookup lists active sites and adds a conditional orgid filter,
 * and the chosen site's orgid and siteid are copied back as a pair. The lookup assignment is
 * wrapped so that a failure restores both fields to their earlier values.
 */
package psdi.plusg.app.plusgproc;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldProcedureSiteID extends FldSiteID 
{
    public PlusGFldProcedureSiteID(MboValue mbv) throws MXException 
    {
        super(mbv);
        
    	String[] keys = new String[] { "orgid", "siteid" };
    	
    	setListCriteria("active = :yes");
    	addConditionalListWhere("orgid", "1", "orgid = :orgid");
    	setLookupKeyMapInOrder(keys, keys);
    }
    
    public void setValueFromLookup(MboRemote mbo, long value) throws MXException, RemoteException 
    {
    	//Transaction
    	getMboValue("orgid").takeCheckpoint();
    	// Both fields are checkpointed because the base copy writes orgid and siteid; a failure
    	// after only one was written would otherwise leave a mismatched pair.
    	getMboValue().takeCheckpoint();
    	
    	try
    	{
    		super.setValueFromLookup(mbo, value);
    	}
    	catch (MXException e)
    	{
    		//Rollback transaction
    		getMboValue("orgid").rollbackToCheckpoint();
    		getMboValue().rollbackToCheckpoint();
    		// The exception is rethrown after the rollback, so the caller still sees the failure.
    		throw e;
    	}
    }
}
