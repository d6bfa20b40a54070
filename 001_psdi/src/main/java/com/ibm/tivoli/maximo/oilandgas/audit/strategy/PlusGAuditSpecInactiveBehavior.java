/*
 * Locks an audit specification: every attribute is read-only, none is required, and changes to the
 * record are refused. The spec factory returns it for the INACTIVE and SUBMITTED statuses.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditSpecInactiveBehavior extends PlusGMboBehavior {
    
    @Override
    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
        return true;
    }

    @Override
    protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
        return false;
    }

    @Override
    public boolean isChangeOnMboAllowed() throws RemoteException {
        return false;
    }
}
