/*
 * Selects the behavior for audit specifications from the main record's status. INACTIVE and
 * SUBMITTED, in any letter case, get a read-only behavior. Every other status, null included, gets
 * a default editable one. Each behavior is built on first request and then reused by this factory
 * instance.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGAuditSpecBehaviorFactory extends PlusGMboBehaviorFactory {
    private PlusGIMboBehavior inactiveBehavior = null;
    private PlusGIMboBehavior defaultBehavior = null;

    public PlusGIMboBehavior getInstance(String mainRecordStatus) {
        PlusGIMboBehavior instance = null;

        // Unlike the lines factory, this one does not match COMP, so COMP falls to the default
        // behavior.
        if ("INACTIVE".equalsIgnoreCase(mainRecordStatus) ||
            "SUBMITTED".equalsIgnoreCase(mainRecordStatus)) {
            instance = getInactiveBehavior();
        } else {
            instance = getDefaultBehavior();
        }
        return instance;
    }

    private PlusGIMboBehavior getInactiveBehavior() {
        if (inactiveBehavior == null) {
            inactiveBehavior = new PlusGAuditSpecInactiveBehavior();
        }

        return inactiveBehavior;
    }

    private PlusGIMboBehavior getDefaultBehavior() {
        if (defaultBehavior == null) {
            defaultBehavior = new PlusGAuditSpecDefaultBehavior();
        }
        
        return defaultBehavior;
    }
}
