/*
 * Returns a new PlusGCertSpecBehaviorFactory on every call, so cached behaviors do not carry over
 * between calls. It also returns true from getUseMainRecordStatusForBehavior.
 */
package com.ibm.tivoli.maximo.oilandgas.certifications.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGISpecStrategy;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGCertSpecStrategy implements PlusGISpecStrategy {

    public PlusGMboBehaviorFactory getBehaviorFactory(){
        return new PlusGCertSpecBehaviorFactory();
    }

    public boolean getUseMainRecordStatusForBehavior(){
        return true;
    }

}
