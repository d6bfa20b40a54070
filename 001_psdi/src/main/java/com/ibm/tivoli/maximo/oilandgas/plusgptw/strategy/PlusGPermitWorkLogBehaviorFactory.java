/*
 * Chooses the behavior for permit log records from a status string. Only CLOSED, matched ignoring
 * case, gets the locked closed behavior, and every other value, null included, gets the editable
 * default. Each behavior is built on first request and then reused by this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkLogBehaviorFactory extends PlusGMboBehaviorFactory {
	
	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;

	public PlusGPermitWorkLogBehaviorFactory() {
		super();
	}
	
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		if ("CLOSED".equalsIgnoreCase(status)) {
			behavior = this.getClosedBehavior();
		} else {
			behavior = this.getDefaultBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getClosedBehavior() {
		if (this.closedBehavior == null) {
			this.closedBehavior = new PlusGPermitWorkLogClosedBehavior();
		}
		return this.closedBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if (this.defaultBehavior == null) {
			this.defaultBehavior = new PlusGPermitWorkLogDefaultBehavior();
		}
		return this.defaultBehavior;
	}
}
