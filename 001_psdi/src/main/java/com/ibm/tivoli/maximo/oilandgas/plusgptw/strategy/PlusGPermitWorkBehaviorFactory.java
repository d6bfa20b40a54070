/*
 * Maps a permit's status string to one of seven behavior objects, which decide per status whether
 * attributes are required or read-only and whether the record may be changed. getInstance compares
 * the status, ignoring case, against fixed groups of values and delegates to a private getter for
 * the matching group. Each getter builds its behavior on first use and keeps it in a field, so one
 * factory instance hands out the same object for a status group on every later call. Any status
 * not listed, including null, gets the default behavior.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkBehaviorFactory extends PlusGMboBehaviorFactory {

	/**
	 * Cached behaviors, one per status group; each stays null until its getter first runs.
	 */
	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior issuedBehavior = null;
	private PlusGIMboBehavior suspendedBehavior = null;
	private PlusGIMboBehavior approvedBehavior = null;
	private PlusGIMboBehavior isolationCompletedBehavior = null;
	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	public PlusGPermitWorkBehaviorFactory() {
		super();
	}
	
	/**
	 * Example: "isolation comp" matches the fifth branch ignoring case and returns the
	 * isolation-completed behavior, while "Issued" and "ACTIVE" share the issued behavior. Because
	 * each literal is the receiver of equalsIgnoreCase, a null status matches no branch and falls
	 * through to the default.
	 */
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		if ("DRAFT".equalsIgnoreCase(status) || "REQUEST".equalsIgnoreCase(status)) {
			behavior = this.getDraftBehavior();
		} else if ("SUSPEND".equalsIgnoreCase(status) || "CANCELED".equalsIgnoreCase(status) || "ISOLATION PENDREMOVE".equalsIgnoreCase(status)) {
			behavior = this.getSuspendedBehavior();
		} else if ("ISSUED".equalsIgnoreCase(status) || "ACTIVE".equalsIgnoreCase(status)) {
			behavior = this.getIssuedBehavior();
		} else if ("APPR".equalsIgnoreCase(status) || "PREPCOMP".equalsIgnoreCase(status) || "ISOLATION INPRG".equalsIgnoreCase(status)){
			behavior = this.getApprovedBehavior();
		} else if ("ISOLATION COMP".equalsIgnoreCase(status)) {
			behavior = this.getIsolationCompletedBehavior();
		} else if ("CLOSED".equalsIgnoreCase(status)) {
			behavior = this.getClosedBehavior();
		} else {
			behavior = this.getDefaultBehavior();
		}

		return behavior;
	}

	/**
	 * Same lazy pattern as the other getters: create once, then return the stored instance.
	 */
	private PlusGIMboBehavior getDraftBehavior() {
		if (this.draftBehavior == null) {
			this.draftBehavior = new PlusGPermitWorkDraftBehavior();
		}
		return this.draftBehavior;
	}

	private PlusGIMboBehavior getIssuedBehavior() {
		if (this.issuedBehavior == null) {
			this.issuedBehavior = new PlusGPermitWorkIssuedBehavior();
		}
		return this.issuedBehavior;
	}

	private PlusGIMboBehavior getApprovedBehavior() {
		if (this.approvedBehavior == null) {
			this.approvedBehavior = new PlusGPermitWorkApprovedBehavior();
		}
		return this.approvedBehavior;
	}

	private PlusGIMboBehavior getIsolationCompletedBehavior() {
		if (this.isolationCompletedBehavior == null) {
			this.isolationCompletedBehavior = new PlusGPermitWorkIsolationCompletedBehavior();
		}
		return this.isolationCompletedBehavior;
	}

	private PlusGIMboBehavior getClosedBehavior() {
		if (this.closedBehavior == null) {
			this.closedBehavior = new PlusGPermitWorkClosedBehavior();
		}
		return this.closedBehavior;
	}
	
	private PlusGIMboBehavior getSuspendedBehavior() {
		if (this.suspendedBehavior == null) {
			this.suspendedBehavior = new PlusGPermitWorkSuspendedBehavior();
		}
		return this.suspendedBehavior;
	}
	
	private PlusGIMboBehavior getDefaultBehavior() {
		if (this.defaultBehavior == null) {
			this.defaultBehavior = new PlusGPermitWorkDefaultBehavior();
		}
		return this.defaultBehavior;
	}
	
}
