/*
 * Maps a status to one of two child-record behaviors, each built on its first request and then
 * reused by this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgstdact.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGStdActChildBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior inactiveBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;

	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;

		// Both ACTIVE and INACTIVE, in any letter case, get the locked behavior. Any other status
		// gets the editable one, including null, because equalsIgnoreCase returns false for null.
		if ("ACTIVE".equalsIgnoreCase(status) || "INACTIVE".equalsIgnoreCase(status)) {
			behavior = getInactiveBehavior();
		} else {
			behavior = getDefaultBehavior();
		}

		return behavior;
	}

	private PlusGIMboBehavior getInactiveBehavior() {
		if (inactiveBehavior == null) {
			inactiveBehavior = new PlusGStdActChildInactiveBehavior();
		}
		return inactiveBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGStdActChildDefaultBehavior();
		}
		return defaultBehavior;
	}

}
