/*
 * Behavior for audit lines under a SUBMITTED main record. Changes to the record are refused, and a
 * fixed list of definition and answer fields is read-only. Attributes outside the list stay
 * editable, and none is required.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGAuditLinesSubmittedBehavior extends PlusGMboBehavior {

    @Override
    protected boolean isReadOnlyAttribute(MboRemote line, String attribute) {
        boolean readOnly = false;
        
        // Covers everything the entry and in-progress lists lock, plus YES, NO, NOTAPPLICABLE,
        // RESPONSE and SELECT1 to SELECT5. Matching ignores case, so "yes" is locked too. A name
        // outside the list, including null, returns false.
        if("LINENUM".equalsIgnoreCase(attribute) ||
            "DESCRIPTION".equalsIgnoreCase(attribute) ||
            "SEQUENCE".equalsIgnoreCase(attribute) ||
            "SECTION".equalsIgnoreCase(attribute) ||
            "QUESTION".equalsIgnoreCase(attribute) ||
            "QUESTION_LONGDESCRIPTION".equalsIgnoreCase(attribute) ||
            "YES".equalsIgnoreCase(attribute) ||
            "NO".equalsIgnoreCase(attribute) ||
            "NOTAPPLICABLE".equalsIgnoreCase(attribute) ||
            "RESPONSE".equalsIgnoreCase(attribute) ||
            "LIKERTSCALE".equalsIgnoreCase(attribute)  ||
            "SELECT1".equalsIgnoreCase(attribute) ||
            "SELECT2".equalsIgnoreCase(attribute) ||
            "SELECT3".equalsIgnoreCase(attribute) ||
            "SELECT4".equalsIgnoreCase(attribute) ||
            "SELECT5".equalsIgnoreCase(attribute) ||
            "RESPONSE1".equalsIgnoreCase(attribute) ||
            "RESPONSE2".equalsIgnoreCase(attribute) ||
            "RESPONSE3".equalsIgnoreCase(attribute) ||
            "RESPONSE4".equalsIgnoreCase(attribute) ||
            "RESPONSE5".equalsIgnoreCase(attribute)
            ) {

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
        // Returns false, the same as the entry and inactive behaviors.
        boolean isChangeAllowed = false;
        
        return isChangeAllowed;
    }
}
