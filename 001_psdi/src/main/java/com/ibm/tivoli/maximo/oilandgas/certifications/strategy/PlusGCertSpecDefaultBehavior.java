/*
 * Keeps certification specification records editable: no attribute is read-only or required, and
 * changes are allowed. The spec factory uses it for statuses other than ACTIVE, INACTIVE and COMP.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGCertSpecDefaultBehavior extends PlusGMboBehavior {

    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute){
        return false;
    }

    protected boolean isRequiredAttribute(MboRemote mbo, String attribute){
        return false;
    }

    public boolean isChangeOnMboAllowed() throws RemoteException {
        return true;
    }

}
