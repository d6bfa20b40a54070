/*
 * Maps a main record's status to the behavior object used for audit lines. The status is matched
 * against fixed codes, ignoring case, and each status selects one private getter. That getter
 * builds its behavior on first use and then keeps it in a field. A status that matches no code,
 * including null, goes to the default behavior, because equalsIgnoreCase on a literal returns
 * false for null. The cached objects belong to one factory instance, so a second factory builds
 * its own set.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGAuditLinesBehaviorFactory extends PlusGMboBehaviorFactory {

    /**
     * Cached behavior objects, each null until its getter first runs; a factory instance holds at
     * most one object per status group.
     */
    private PlusGIMboBehavior inactiveBehavior = null;
    private PlusGIMboBehavior entryBehavior = null;
    private PlusGIMboBehavior submittedBehavior = null;
    private PlusGIMboBehavior defaultBehavior = null;
    private PlusGIMboBehavior inprogressBehavior = null;
    private PlusGIMboBehavior draftBehavior = null;
    
    public PlusGIMboBehavior getInstance(String mainRecordStatus) {
        PlusGIMboBehavior instance = null;

        // INACTIVE and COMP share one behavior. Because case is ignored, "comp" in lower case also
        // matches.
        if ("INACTIVE".equalsIgnoreCase(mainRecordStatus) ||
            "COMP".equalsIgnoreCase(mainRecordStatus)) {
            instance = getInactiveBehavior();
        } else {
            if ("SUBMITTED".equalsIgnoreCase(mainRecordStatus)) {
                instance = getSubmittedBehavior();
            } else if ("ENTRY".equalsIgnoreCase(mainRecordStatus)) {
                instance = getEntryBehavior();
            } else if ("INPRG".equalsIgnoreCase(mainRecordStatus)) {
                instance = getInProgressBehavior();
            } else if ("DRAFT".equalsIgnoreCase(mainRecordStatus)) {
                instance = getDraftBehavior();
            } else {
                // Any other value, such as an unknown code or null, gets the default behavior.
                instance = getDefaultBehavior();
            }
        }
        return instance;
    }

    /**
     * Lazy getter: it builds the object on the first call and returns the same one afterwards, so
     * two calls with "INACTIVE" return identical references.
     */
    private PlusGIMboBehavior getInactiveBehavior() {
        if (inactiveBehavior == null) {
            inactiveBehavior = new PlusGAuditLinesInactiveBehavior();
        }

        return inactiveBehavior;
    }

    private PlusGIMboBehavior getEntryBehavior() {
        if (entryBehavior == null) {
            entryBehavior = new PlusGAuditLinesEntryBehavior();
        }

        return entryBehavior;
    }

    private PlusGIMboBehavior getSubmittedBehavior() {
        if (submittedBehavior == null) {
            submittedBehavior = new PlusGAuditLinesSubmittedBehavior();
        }

        return submittedBehavior;
    }

    private PlusGIMboBehavior getDefaultBehavior() {
        if (defaultBehavior == null) {
            defaultBehavior = new PlusGAuditLinesDefaultBehavior();
        }
        
        return defaultBehavior;
    }
    
    private PlusGIMboBehavior getInProgressBehavior(){
        if (inprogressBehavior == null) {
            inprogressBehavior = new PlusGAuditLinesInProgressBehavior();
        }
        return inprogressBehavior;
    }
    
    private PlusGIMboBehavior getDraftBehavior() {
        if (draftBehavior == null) {
            draftBehavior = new PlusGAuditLinesDraftBehavior();
        }
        
        return draftBehavior;
    }
}
