/*
 * Locks certification specification records: each attribute is read-only, none is required, and
 * changes are refused. The spec factory returns it for ACTIVE, INACTIVE and COMP.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGCertSpecInactiveBehavior extends PlusGMboBehavior {

    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute){
        return true;
    }

    protected boolean isRequiredAttribute(MboRemote mbo, String attribute){
        return false;
    }

    public boolean isChangeOnMboAllowed() throws RemoteException {
        return false;
    }

}
