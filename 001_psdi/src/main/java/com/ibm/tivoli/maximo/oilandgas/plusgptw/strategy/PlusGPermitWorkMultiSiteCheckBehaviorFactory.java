/*
 * Chooses a multi-site-check behavior from a status string. REQUEST, CANCELED and CLOSED, ignoring
 * case, map to the requested behavior; every other status, null included, maps to the draft
 * behavior. Each behavior is created on first use and reused by this factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkMultiSiteCheckBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior requestedBehavior = null;
	private PlusGIMboBehavior draftBehavior = null;

	/**
	 * This constructor does not call super() explicitly, but Java still runs the superclass
	 * no-argument constructor implicitly.
	 */
	public PlusGPermitWorkMultiSiteCheckBehaviorFactory () {}

	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		if ("REQUEST".equalsIgnoreCase(status) || "CANCELED".equalsIgnoreCase(status) || "CLOSED".equalsIgnoreCase(status)) {
			behavior = this.getRequestedBehavior();
		} else {
			behavior = this.getDraftBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getRequestedBehavior() {
		if (this.requestedBehavior == null) {
			this.requestedBehavior = new PlusGPermitWorkMultiSiteCheckRequestedBehavior();
		}
		return this.requestedBehavior;
	}

	private PlusGIMboBehavior getDraftBehavior() {
		if (this.draftBehavior == null) {
			this.draftBehavior = new PlusGPermitWorkMultiSiteCheckDraftBehavior();
		}
		return this.draftBehavior;
	}
}
