/*
 * Field class for the object name on a JSON map detail row, checked against MAXOBJECT. Changing
 * the name discards the row's property rows and derived identifiers. validate refuses the change
 * while another detail row in the same set names this row's object as its parent.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONMapDetailObjectName extends MAXTableDomain {

	public FldJSONMapDetailObjectName(MboValue mbv) {
        super(mbv);
        setRelationship("MAXOBJECT", "objectname=:objectname");
        setErrorMessage("common", "InvalidObjectName");
    }

	public void action() throws MXException, RemoteException
    {
        MboRemote mbo = getMboValue().getMbo();
        MboSetRemote propset = mbo.getMboSet("JSONMAPPROPS");
        propset.deleteAndRemoveAll();
        // Object id, relation and hierarchy path describe the old object, so they are cleared
        // along with its property rows.
        mbo.setValueNull("objectid", 11L);
        mbo.setValueNull("relation", 11L);
        mbo.setValueNull("hierarchypath", 11L);
    }

	public void validate() throws MXException, RemoteException {
        super.validate();
        Mbo mbo = getMboValue().getMbo();
        // New rows and rows without an earlier object have no child rows to protect.
        if (mbo.toBeAdded()) return;
        if (getMboValue().getPreviousValue().isNull()) return;
        MboSetRemote set = mbo.getThisMboSet();
        int i = 0;
        MboRemote mbr = null;
        // Scans sibling rows by index until getMbo returns null, skipping this row. A sibling
        // whose parentobjid equals this row's objectid blocks the change, and the error names that
        // sibling's object.
        while (true) {
        	mbr = set.getMbo(i);
        	if (mbr == null) return;
        	if (mbr == mbo) {
        		i++;
        		continue;
        	}
        	long boID = mbo.getInt("objectid");
        	long bpID = mbr.getInt("parentobjid");
        	if (boID == bpID) {
        		//cannot modify object
    			String params[] = new String[1];
    			params[0] = mbr.getString("objectname");
        		throw new MXApplicationException("fdmbo", "cannotchangeobject", params);
        	}
        	i++;
        }
    }
	  
    @Override
    public MboSetRemote getList() throws MXException, RemoteException {
        Mbo mbo = getMboValue().getMbo();
        MboServerInterface ms = mbo.getMboServer();    
        MboSetRemote mos = ms.getMboSet("MAXOBJECT", mbo.getUserInfo());
        mos.setOrderBy("objectname asc");
        mos.moveNext();
        return mos;
    }
  
}
