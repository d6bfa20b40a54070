/*
 * Field logic that accepts an action's script name only if it starts with "OSACTION.", then the
 * owner's intobjectname, then "." and an automation script with exactly that name exists. The
 * lookup list shows only scripts with that prefix. Both the check and the list read intobjectname
 * from the record's owner.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Field class for the automation script name of an OSLC action.
 */
public class FldOslcActionScriptName extends MAXTableDomain
{
    /**
     * Constructor
     * 
     * @param mbv the mboValue this field is related to
     * @throws MXException any exception
     */
    public FldOslcActionScriptName(MboValue mbv) throws MXException
    {
        super(mbv);
        // The relation binds :scriptname from the current record to the autoscript column.
        this.setRelationship("AUTOSCRIPT", "autoscript=:scriptname");
        setLookupKeyMapInOrder(new String[] {getMboValue().getName()}, new String[] {"autoscript"});
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
        if (getMboValue().isNull()) {
            super.validate();
            return;
        }
        MboRemote mbo = getMboValue().getMbo();
        // Example: with owner intobjectname "MXASSET", "OSACTION.MXASSET.RESET" passes, but
        // "OSACTION.MXASSETX.RESET" and "OSACTION.MXASSET" fail; the match is case-sensitive.
        if (!getMboValue().getString().startsWith("OSACTION." + mbo.getOwner().getString("intobjectname") + ".")) {
            String[] params = {getMboValue().getString(), getMboValue().getMboValueInfo().getTitle()};
            throw new MXApplicationException("system", "notvalid", params);
        }

        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote scriptSet = service.getMboSet("AUTOSCRIPT", mbo.getUserInfo());
        try {
        // Exact match makes the query look for the whole value rather than a partial match.
        scriptSet.setQbeExactMatch(true);
        scriptSet.setQbe("autoscript", getMboValue().getString());
        scriptSet.reset();
        
        if (scriptSet.isEmpty()) {
            String[] params = {getMboValue().getString(), getMboValue().getMboValueInfo().getTitle()};
            throw new MXApplicationException("system", "notvalid", params);
        }
        } finally {
            // The script set is closed in finally, whether the lookup succeeds or throws.
            scriptSet.close();
        }
        // The superclass check runs only after the prefix and existence checks pass.
        super.validate();
        getMboValue().getMbo().setModified(true);
    }

    /**
     * get script list
     * @return an mbosetRemote object
     * @exception MXException any exception
     * @exception java.rmi.RemoteException on remote error
     */
    @Override
    public MboSetRemote getList() throws MXException, java.rmi.RemoteException
    {
        MboServerInterface service = getMboValue().getMbo().getMboServer();
        MboSetRemote set = service.getMboSet("AUTOSCRIPT", getMboValue().getMbo().getUserInfo());
        // Single quotes in the structure name are doubled so the name stays inside the SQL string
        // literal; the trailing % matches any script name after the prefix.
        set.setWhere("autoscript like 'OSACTION." + getMboValue().getMbo().getOwner().getString("intobjectname").replace("'", "''") + ".%'");
        return set;
    }

}
