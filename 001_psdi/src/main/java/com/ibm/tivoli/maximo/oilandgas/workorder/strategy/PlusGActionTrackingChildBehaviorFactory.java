/*
 * Picks the behavior for a child record from its work order status. CLOSE in any letter case gives
 * a behavior that makes every attribute read-only and blocks changes. Every other status, null
 * included, gives the editable default. Each behavior is created on its first request and then
 * reused by this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGActionTrackingChildBehaviorFactory extends PlusGMboBehaviorFactory {
	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	@Override
	public PlusGIMboBehavior getInstance(String workOrderStatus) {
		PlusGIMboBehavior behavior = null;
		if ("CLOSE".equalsIgnoreCase(workOrderStatus)) {
			behavior = getClosedBehavior();
		} else {
			behavior = getDefaultBehavior();
		}
		return behavior;
	}
	
	private PlusGIMboBehavior getClosedBehavior() {
		if (closedBehavior == null) {
			closedBehavior = new PlusGActionTrackingChildClosedBehavior();
		}
		return closedBehavior;		
	}
	
	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGActionTrackingChildDefaultBehavior();
		}
		return defaultBehavior;
	}
	

}
