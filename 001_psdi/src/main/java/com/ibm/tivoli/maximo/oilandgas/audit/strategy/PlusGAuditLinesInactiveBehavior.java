/*
 * Freezes an audit line completely. Every attribute is read-only whatever its name, none is
 * required, and changes to the record are refused. The lines factory applies it for the INACTIVE
 * and COMP statuses.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditLinesInactiveBehavior extends PlusGMboBehavior {
    
    @Override
    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
        boolean readOnly = true;
        
        return readOnly;
    }

    @Override
    protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
        boolean required = false;
        
        return required;
    }

    @Override
    public boolean isChangeOnMboAllowed() throws RemoteException {
        boolean isChangeAllowed = false;
        
        return isChangeAllowed;
    }
}
