/*
 * Checks that a target object name exists and offers every MAXOBJECT row, ordered by name, as its
 * lookup list.
 */
package com.ibm.tivoli.maximo.fdmbo.app.manageres;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONMergeAppObject extends MAXTableDomain 
{
	public FldJSONMergeAppObject(MboValue mbv)
	{
		super(mbv);
		setRelationship("MAXOBJECT", "objectname=:targetobject");
		setErrorMessage("common", "InvalidObjectName");
	}
	
    public void validate() throws MXException, RemoteException
    {
        // An unchanged value passes. A changed value fails when the record's TARGETOBJECT
        // relationship returns no rows, and the error names the value that was entered.
        if(getMboValue().isModified() && getMboValue().getMbo().getMboSet("TARGETOBJECT").isEmpty() == true)
        {
            throw new MXApplicationException("common", "InvalidObjectName", new String[] {
                getMboValue().getString()
            });
        } else
        {
            return;
        }
    }
    
    public MboSetRemote getList() throws MXException, RemoteException {
		Mbo thisMbo = getMboValue().getMbo();
		MboServerInterface service = thisMbo.getMboServer();

		// No where clause is set, so the list holds all objects.
		MboSetRemote set = service.getMboSet("MAXOBJECT", thisMbo.getUserInfo());
	    set.setOrderBy("objectname asc");
	    set.moveNext();

	    return set;
	}
}
