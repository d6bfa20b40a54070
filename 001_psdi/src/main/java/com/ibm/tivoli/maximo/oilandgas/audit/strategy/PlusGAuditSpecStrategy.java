/*
 * Supplies the audit specification behavior factory and reports that behavior is chosen from the
 * main record's status.
 */
package com.ibm.tivoli.maximo.oilandgas.audit.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGISpecStrategy;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGAuditSpecStrategy implements PlusGISpecStrategy {
    
    public PlusGMboBehaviorFactory getBehaviorFactory () {
        // Each call creates a new factory, so cached behaviors are not shared between calls.
        return new PlusGAuditSpecBehaviorFactory();
    }
    
    public boolean getUseMainRecordStatusForBehavior () {
        return true;
    }
}
