/*
 * Behavior for certifications whose status is not ACTIVE, INACTIVE, COMP or DRAFT. No attribute is
 * read-only or required, yet isChangeOnMboAllowed still returns false.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGCertDefaultBehavior extends PlusGMboBehavior {

    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute){
        return false;
    }

    protected boolean isRequiredAttribute(MboRemote mbo, String attribute){
        return false;
    }

    public boolean isChangeOnMboAllowed() throws RemoteException {
        return false;
    }

}
