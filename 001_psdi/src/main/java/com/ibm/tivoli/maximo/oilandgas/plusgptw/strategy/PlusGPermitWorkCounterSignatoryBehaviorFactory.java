/*
 * Picks one of two counter-signatory behaviors from a permit status. REQUEST, DRAFT, PREPCOMP,
 * CANCELED and CLOSED, matched ignoring case, get the locked requested behavior. Every other
 * status, including null and values such as ISSUED, gets the editable active behavior. Both
 * behaviors are built on first request and then reused by this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkCounterSignatoryBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior requestedBehavior = null;
	private PlusGIMboBehavior activeBehavior = null;

	public PlusGPermitWorkCounterSignatoryBehaviorFactory() {
		super();
	}
	
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		if ("REQUEST".equalsIgnoreCase(status) || "DRAFT".equalsIgnoreCase(status) || "PREPCOMP".equalsIgnoreCase(status) || 
				"CANCELED".equalsIgnoreCase(status) || "CLOSED".equalsIgnoreCase(status)) {
			behavior = this.getRequestedBehavior();
		} else {
			behavior = this.getActiveBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getRequestedBehavior() {
		if (this.requestedBehavior == null) {
			this.requestedBehavior = new PlusGPermitWorkCounterSignatoryRequestedBehavior();
		}
		return this.requestedBehavior;
	}

	private PlusGIMboBehavior getActiveBehavior() {
		if (this.activeBehavior == null) {
			this.activeBehavior = new PlusGPermitWorkCounterSignatoryActiveBehavior();
		}
		return this.activeBehavior;
	}
}
