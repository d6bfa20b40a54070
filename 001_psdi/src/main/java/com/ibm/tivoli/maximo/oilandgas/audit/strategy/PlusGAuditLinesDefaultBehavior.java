/*
 * Lets every attribute of an audit line be edited, with none required, and allows changes to the
 * record. The lines factory uses it for any status it does not recognize.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditLinesDefaultBehavior extends PlusGMboBehavior{

    @Override
    protected boolean isReadOnlyAttribute(MboRemote line, String attribute) {
        boolean readOnly = false;
        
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
