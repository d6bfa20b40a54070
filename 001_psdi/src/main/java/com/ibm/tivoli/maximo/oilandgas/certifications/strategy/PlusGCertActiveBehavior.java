/*
 * Locks a certification. Every attribute reports read-only, none reports required, and changes to
 * the record are refused. The certification factory uses this behavior for ACTIVE, INACTIVE and
 * COMP.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGCertActiveBehavior extends PlusGMboBehavior {

    public boolean isReadOnlyAttribute(MboRemote mbo, String attribute){
        return true;
    }

    protected boolean isRequiredAttribute(MboRemote mbo, String attribute){
        return false;
    }

    public boolean isChangeOnMboAllowed() throws RemoteException {
        return false;
    }

}
