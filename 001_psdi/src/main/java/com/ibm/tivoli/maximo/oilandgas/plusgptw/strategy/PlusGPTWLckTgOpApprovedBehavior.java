package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;
import java.util.HashSet;
import java.util.Set;

import psdi.mbo.MboRemote;

/**
 * In approved state, all the fields are readonly except the ones listed below.
 * Changes on the Mbo are allowed.
 */
public class PlusGPTWLckTgOpApprovedBehavior extends PlusGMboBehavior {

    /**
     * Have a list of fields that can be changed
     */
    protected Set<String> isolationFieldsNotReadOnly;
    
	public PlusGPTWLckTgOpApprovedBehavior() {
        super();
        
        // Only the isolation-complete fields and lock numbers stay editable; the test and
        // de-isolation fields editable when active are read-only here.
        isolationFieldsNotReadOnly = new HashSet<String>();
        isolationFieldsNotReadOnly.add("isocomplete");
        isolationFieldsNotReadOnly.add("isocompletedate");
        isolationFieldsNotReadOnly.add("isocompleteauthid");
        isolationFieldsNotReadOnly.add("isocompleteauth");
        isolationFieldsNotReadOnly.add("locknumber");
        isolationFieldsNotReadOnly.add("addlocknumber");
    }
    
    @Override
    protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
        return false;
    }

    @Override
    protected boolean isReadOnlyAttribute(MboRemote mbo, String attribute) {
        // The name is lower-cased before lookup, so matching ignores the case the caller uses.
        return !isolationFieldsNotReadOnly.contains(attribute.toLowerCase());
    }

    @Override
    public boolean isChangeOnMboAllowed() throws RemoteException {
        // Unlike the active state, changes to the record are allowed.
        return true;
    }

}
