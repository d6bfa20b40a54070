/*
 * Picks one of three issue behaviors from a permit status, creating each on first use and reusing
 * it afterward within this factory instance. DRAFT gets the draft behavior, and a fixed list of
 * later statuses gets the fully locked active behavior. Everything else falls to the approved
 * behavior, whose locking depends on the record's acceptance.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkIssueBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior approvedBehavior = null;
	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior activeBehavior = null;

	public PlusGPermitWorkIssueBehaviorFactory() {
		super();
	}
	
	/**
	 * Matching ignores case. The fallback is the approved behavior, not an editable default:
	 * "APPR", "PREPCOMP" or a null status all land there.
	 */
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		if ("DRAFT".equalsIgnoreCase(status)) {
			behavior = this.getDraftBehavior();
		} else if ("REQUEST".equalsIgnoreCase(status) || "ISSUED".equalsIgnoreCase(status) || "ACTIVE".equalsIgnoreCase(status) || 
				"CANCELED".equalsIgnoreCase(status) || "CLOSED".equalsIgnoreCase(status)) {
			behavior = this.getActiveBehavior();
		} else {
			behavior = this.getApprovedBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getDraftBehavior() {
		if (this.draftBehavior == null) {
			this.draftBehavior = new PlusGPermitWorkIssueDraftBehavior();
		}
		return this.draftBehavior;
	}

	private PlusGIMboBehavior getApprovedBehavior() {
		if (this.approvedBehavior == null) {
			this.approvedBehavior = new PlusGPermitWorkIssueApprovedBehavior();
		}
		return this.approvedBehavior;
	}

	private PlusGIMboBehavior getActiveBehavior() {
		if (this.activeBehavior == null) {
			this.activeBehavior = new PlusGPermitWorkIssueActiveBehavior();
		}
		return this.activeBehavior;
	}
}
