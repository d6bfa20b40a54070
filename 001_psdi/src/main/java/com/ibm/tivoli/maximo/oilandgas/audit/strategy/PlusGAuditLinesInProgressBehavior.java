/*
 * Behavior for audit lines whose main record is INPRG. The Likert scale and RESPONSE1 to RESPONSE5
 * are read-only, all other attributes are editable and none is required. Changes to the record are
 * allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditLinesInProgressBehavior extends PlusGMboBehavior {
 
    @Override
    protected boolean isReadOnlyAttribute(MboRemote auditlineMbo, String attribute) {
        boolean readOnly = false;
        
        // QUESTION, DESCRIPTION and the other question fields are absent here and so stay
        // editable, as do SELECT1 to SELECT5.
        if("LIKERTSCALE".equalsIgnoreCase(attribute) ||
            "RESPONSE1".equalsIgnoreCase(attribute) ||
            "RESPONSE2".equalsIgnoreCase(attribute) ||
            "RESPONSE3".equalsIgnoreCase(attribute) ||
            "RESPONSE4".equalsIgnoreCase(attribute) ||
            "RESPONSE5".equalsIgnoreCase(attribute)
        ){
	   
            readOnly = true;
	}
        
        return readOnly;
    }

    @Override
    protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
        boolean required = false;
        
        return required;
    }

    @Override
    public boolean isChangeOnMboAllowed() throws RemoteException {
        boolean isChangeAllowed = true;
        
        return isChangeAllowed;
    }
}
