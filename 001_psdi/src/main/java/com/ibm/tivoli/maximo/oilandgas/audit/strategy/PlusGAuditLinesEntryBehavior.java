/*
 * Behavior for audit lines under a main record in ENTRY status. It refuses changes to the record
 * as a whole and marks the line's definition fields read-only. Any other attribute stays editable,
 * and none is required.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditLinesEntryBehavior extends PlusGMboBehavior {

    @Override
    protected boolean isReadOnlyAttribute(MboRemote line, String attribute) {
        boolean readOnly = false;
        
        // Locks the question text, the ordering fields, the Likert scale and RESPONSE1 to
        // RESPONSE5. A name outside this list, such as SELECT1 or null, falls through as editable.
        if("LINENUM".equalsIgnoreCase(attribute) ||
            "DESCRIPTION".equalsIgnoreCase(attribute) ||
            "SEQUENCE".equalsIgnoreCase(attribute) ||
            "SECTION".equalsIgnoreCase(attribute) ||
            "QUESTION".equalsIgnoreCase(attribute) ||
            "QUESTION_LONGDESCRIPTION".equalsIgnoreCase(attribute) ||
            "LIKERTSCALE".equalsIgnoreCase(attribute) ||
            "RESPONSE1".equalsIgnoreCase(attribute) ||
            "RESPONSE2".equalsIgnoreCase(attribute) ||
            "RESPONSE3".equalsIgnoreCase(attribute) ||
            "RESPONSE4".equalsIgnoreCase(attribute) ||
            "RESPONSE5".equalsIgnoreCase(attribute)) {

            readOnly = true;
        }

        return readOnly;
    }

    @Override
    protected boolean isRequiredAttribute(MboRemote mbo, String attribute) {
        boolean required = false;
        
        return required;
    }

    @Override
    public boolean isChangeOnMboAllowed() throws RemoteException {
        // Returns false, unlike the draft and in-progress behaviors, which allow change.
        boolean isChangeAllowed = false;
        
        return isChangeAllowed;
    }
}
