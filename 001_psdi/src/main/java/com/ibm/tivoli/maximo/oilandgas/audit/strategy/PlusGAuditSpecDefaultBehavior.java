/*
 * Leaves an audit specification fully open: every attribute is editable, none is required, and
 * changes to the record are allowed. The spec factory returns it for any status other than
 * INACTIVE or SUBMITTED.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditSpecDefaultBehavior extends PlusGMboBehavior {

    @Override
    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
        return false;
    }

    @Override
    protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
        return false;
    }

    @Override
    public boolean isChangeOnMboAllowed() throws RemoteException {
        return true;
    }
}
