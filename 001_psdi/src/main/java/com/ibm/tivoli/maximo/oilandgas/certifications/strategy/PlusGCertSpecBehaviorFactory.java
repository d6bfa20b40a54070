/*
 * Chooses the behavior for certification specification records from a status. ACTIVE, INACTIVE and
 * COMP give the inactive behavior, with read-only attributes and no changes allowed. Any other
 * status, null included, gives the editable default. Each behavior is created on first request and
 * then reused by this factory.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGCertSpecBehaviorFactory extends PlusGMboBehaviorFactory {

    private PlusGIMboBehavior inactiveBehavior = null;
    private PlusGIMboBehavior defaultBehavior = null;

    public PlusGIMboBehavior getInstance(String status){
        PlusGIMboBehavior behavior = null;
        // Matching ignores case, so "comp" also matches.
        if("ACTIVE".equalsIgnoreCase(status) || 
            "INACTIVE".equalsIgnoreCase(status) || 
            "COMP".equalsIgnoreCase(status)) {
            behavior = getInactiveBehavior();
        } else behavior = getDefaultBehavior();
        return behavior;     
    }

    private PlusGIMboBehavior getInactiveBehavior(){
        if(inactiveBehavior == null)
            inactiveBehavior = new PlusGCertSpecInactiveBehavior();
        return inactiveBehavior;
    }

    private PlusGIMboBehavior getDefaultBehavior(){
        if(defaultBehavior == null)
            defaultBehavior = new PlusGCertSpecDefaultBehavior();
        return defaultBehavior;
    }

}
