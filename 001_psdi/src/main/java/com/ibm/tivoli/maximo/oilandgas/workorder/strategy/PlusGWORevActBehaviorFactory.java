/*
 * Maps a work order status to a behavior with no user or organization check. CAN, CLOSE or
 * HISTEDIT in any letter case give the inactive behavior, which makes every attribute read-only
 * and blocks changes. All other statuses, null included, give the editable default. Each behavior
 * is created once and reused by this instance.
 */
package com.ibm.tivoli.maximo.oilandgas.workorder.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGWORevActBehaviorFactory extends PlusGMboBehaviorFactory {
	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	@Override
	public PlusGIMboBehavior getInstance(String workOrderStatus) {
		PlusGIMboBehavior behavior = null;
		if ("CAN".equalsIgnoreCase(workOrderStatus) || "CLOSE".equalsIgnoreCase(workOrderStatus) || "HISTEDIT".equalsIgnoreCase(workOrderStatus)) {
			behavior = getInactiveBehavior();
		}
		else {
			behavior = getDefaultBehavior();
		}
		return behavior;
	}
	
	/**
	 * The draftBehavior field holds the inactive behavior built here.
	 */
	private PlusGIMboBehavior getInactiveBehavior() {
		if (draftBehavior == null) {
			draftBehavior = new PlusGWORevActInactiveBehavior();
		}
		return draftBehavior;		
	}
	
	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGWORevActDefaultBehavior();
		}
		return defaultBehavior;
	}
}
