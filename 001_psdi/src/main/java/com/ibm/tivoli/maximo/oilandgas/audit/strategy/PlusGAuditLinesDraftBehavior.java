/*
 * Behavior for audit lines whose main record is in DRAFT status. The five SELECT fields are locked
 * and every other attribute stays editable. No attribute is required, and changes to the record
 * are allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditLinesDraftBehavior extends PlusGMboBehavior {

    @Override
    protected boolean isReadOnlyAttribute(MboRemote auditLineMbo, String attribute) {
        boolean readOnly = false;
        
        // Names match regardless of case, so "select3" is also read-only. RESPONSE1 to RESPONSE5
        // are not in this list and remain editable.
        if("SELECT1".equalsIgnoreCase(attribute) ||
            "SELECT2".equalsIgnoreCase(attribute) ||
            "SELECT3".equalsIgnoreCase(attribute) ||
            "SELECT4".equalsIgnoreCase(attribute) ||
            "SELECT5".equalsIgnoreCase(attribute)
        ){
            readOnly=true;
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
