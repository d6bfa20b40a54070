/*
 * Site lookup that lists active sites, adds an orgid filter conditionally, and copies orgid and
 * siteid from the chosen row. Both fields are checkpointed before the inherited lookup runs; if it
 * throws, they are rolled back and the error is rethrown.
 */
package psdi.plusg.app.plusgpct;

import java.rmi.RemoteException;

import psdi.app.site.FldSiteID;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldPerTypeSiteID extends FldSiteID
{

	public PlusGFldPerTypeSiteID(MboValue mbovalue) throws MXException
	{
		super(mbovalue);
	    String attrs[] = { "orgid", "siteid" };
	    setListCriteria("active = :yes");
	    addConditionalListWhere("orgid", "1", "orgid = :orgid");
	    setLookupKeyMapInOrder(attrs, attrs);
	}
	
    @Override
    public void setValueFromLookup( MboRemote mboremote, long l ) throws MXException, RemoteException
    {
    	// Restore orgid and siteid if the lookup fails
        getMboValue("orgid").takeCheckpoint();
        getMboValue().takeCheckpoint();

        try
        {
            super.setValueFromLookup( mboremote, l );
        }
        catch( MXException ex )
        {
            // Rolling back both values restores the site and organization from before the lookup,
            // then the same exception propagates to the caller.
            getMboValue("orgid").rollbackToCheckpoint();
            getMboValue().rollbackToCheckpoint();
           throw ex;
        }

    }

}
