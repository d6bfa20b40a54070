/*
 * Selects the behavior for a closure-list record from the work order status. CLOSE in any case
 * makes every attribute read-only and refuses changes, and any other status, null included, gets
 * the editable default. Each behavior is built on first request and reused afterwards by this
 * instance.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGMOCClosureListBehaviorFactory extends PlusGMboBehaviorFactory {
	private PlusGIMboBehavior closeBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	@Override
	public PlusGIMboBehavior getInstance(String workOrderStatus) {
		PlusGIMboBehavior behavior = null;
		if ("CLOSE".equalsIgnoreCase(workOrderStatus)) {
			behavior = getCloseBehavior();
		} else {
			behavior = getDefaultBehavior();
		}
		return behavior;
	}
	
	private PlusGIMboBehavior getCloseBehavior() {
		if (closeBehavior == null) {
			closeBehavior = new PlusGMOCClosureListCloseBehavior();
		}
		return closeBehavior;		
	}
	
	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGMOCClosureListDefaultBehavior();
		}
		return defaultBehavior;
	}
	

}
