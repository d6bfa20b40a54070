/*
 * Behavior for DRAFT certifications. No attribute is read-only or required, and changes to the
 * record are allowed, unlike the default behavior, which refuses them.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGCertDraftBehavior extends PlusGMboBehavior {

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
