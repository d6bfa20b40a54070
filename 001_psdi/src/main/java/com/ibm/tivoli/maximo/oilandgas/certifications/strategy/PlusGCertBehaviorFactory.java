/*
 * Maps a certification status to the behavior that governs it. ACTIVE, INACTIVE and COMP share the
 * locked active behavior, DRAFT gets the draft behavior, and every other status gets the default
 * one. Each behavior object is built on first request and then cached in this factory.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGCertBehaviorFactory extends PlusGMboBehaviorFactory {

    private PlusGIMboBehavior activeBehavior = null;
    private PlusGIMboBehavior defaultBehavior = null;
    private PlusGIMboBehavior draftBehavior = null;
 
    public PlusGIMboBehavior getInstance(String status){
        PlusGIMboBehavior behavior = null;
        // Matching ignores case. Because equalsIgnoreCase is called on the literals, a null status
        // does not throw and falls through to the default behavior.
        if("ACTIVE".equalsIgnoreCase(status) || 
            "INACTIVE".equalsIgnoreCase(status) || 
            "COMP".equalsIgnoreCase(status)){
            behavior = getActiveBehavior();
        } else if("DRAFT".equalsIgnoreCase(status)) {
            behavior = getDraftBehavior();
        } else behavior = getDefaultBehavior();
        return behavior;     
    }

    private PlusGIMboBehavior getActiveBehavior(){
        if(activeBehavior == null)
            activeBehavior = new PlusGCertActiveBehavior();
        return activeBehavior;
    }
    
    private PlusGIMboBehavior getDraftBehavior(){
        if(draftBehavior == null)
            draftBehavior = new PlusGCertDraftBehavior();
        return draftBehavior;
    }    

    private PlusGIMboBehavior getDefaultBehavior(){
        if(defaultBehavior == null)
            defaultBehavior = new PlusGCertDefaultBehavior();
        return defaultBehavior;
    }

}
