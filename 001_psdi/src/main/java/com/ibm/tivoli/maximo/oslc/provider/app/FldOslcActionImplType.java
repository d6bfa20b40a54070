/*
 * Field logic for an action's implementation type. After the domain check passes, it nulls the
 * name fields that belong to the other recognized types (system, wsmethod, workflow, script), so
 * only the matching one of systemname, methodname, processname and scriptname is left in place.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import psdi.mbo.ALNDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Field class for the implementation type of an OSLC action.
 */
public class FldOslcActionImplType extends ALNDomain
{
    /**
     * Constructor
     * 
     * @param mbv the mboValue this field is related to
     * @throws MXException any exception
     */
    public FldOslcActionImplType(MboValue mbv) throws MXException
    {
        super(mbv);
        // The superclass validate checks values against the OSLCIMPLTYPE value list.
        setDomainId("OSLCIMPLTYPE");
    }
    
    /**
     * Override validate from super to implement custom functionality.
     */
    @Override
    public void validate() throws MXException, java.rmi.RemoteException
    {
    	MboRemote thisMbo = getMboValue().getMbo();
    	
        // A null type goes through the superclass check only and leaves the other name fields
        // untouched.
        if (getMboValue().isNull()) {
            super.validate();
            return;
        }
        
        // Clearing happens only after this check passes, so an invalid type throws before any
        // field is nulled. The comparisons below are case-sensitive, so a value like "System"
        // clears nothing.
        super.validate();
        
        // Clear the other values
        if (getMboValue().getString().equals("system")) {
	    	// NOACCESSCHECK lets these fields be cleared without the user's access checks on them.
	    	thisMbo.setValueNull("methodname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("processname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("scriptname", MboRemote.NOACCESSCHECK);
        } else if (getMboValue().getString().equals("wsmethod")) {
        	thisMbo.setValueNull("systemname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("processname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("scriptname", MboRemote.NOACCESSCHECK);
        } else if (getMboValue().getString().equals("workflow")) {
        	thisMbo.setValueNull("systemname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("methodname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("scriptname", MboRemote.NOACCESSCHECK);
        } else if (getMboValue().getString().equals("script")) {
        	thisMbo.setValueNull("systemname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("methodname", MboRemote.NOACCESSCHECK);
	    	thisMbo.setValueNull("processname", MboRemote.NOACCESSCHECK);
        }
    }

}
