/*
 * Maps a status string to one of five lock-tag-out behaviors, matching case-insensitively. Any
 * status not listed, including null, gets the default behavior. Each behavior object is created on
 * the first request for it, and the same instance is returned to every later caller of that
 * factory.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

/**
 * Picks the PTW Lock Tag Out behavior for a status.
 */
public class PlusGPTWLckTgOpBehaviorFactory extends
		PlusGMboBehaviorFactory {

	/**
	 * Cached instances, one per behavior kind, all null until first requested.
	 */
	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior isolationCompletedBehavior = null;
	private PlusGIMboBehavior approvedBehavior = null;
	private PlusGIMboBehavior activeBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;

	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior instance = null;
		// Checks run in order and the first match wins. For example, "Closed" fails the draft test
		// and matches the second branch, so it gets the isolation-completed behavior, in which
		// everything is read-only.
		if("DRAFT".equalsIgnoreCase(status) || "REQUEST".equalsIgnoreCase(status)) {
			instance = getDraftBehavior();
        } else if ("ISOLATION COMP".equalsIgnoreCase(status) || "ISSUED".equalsIgnoreCase(status) || "CLOSED".equalsIgnoreCase(status)) { 
			instance = getIsolationCompletedBehavior();
		}else if ("APPR".equalsIgnoreCase(status) || "PREPCOMP".equalsIgnoreCase(status) ||"ISOLATION INPRG".equalsIgnoreCase(status)) {
        	instance = getApprovedBehavior();
        } else if ("ACTIVE".equalsIgnoreCase(status) 
        		|| "SUSPEND".equalsIgnoreCase(status)
        		|| "CANCELED".equalsIgnoreCase(status)
        		|| "ISOLATION REMOVED".equalsIgnoreCase(status)
        		|| "ISOLATION PENDREMOVE".equalsIgnoreCase(status)
        		) {
            instance = getActiveBehavior();
        } else {
            // A null status makes every equalsIgnoreCase call false, so it lands here.
            instance = getDefaultBehavior();
        }
		return instance;
	}

	private PlusGIMboBehavior getDraftBehavior() {
		// Built on first use only; the field then keeps it for reuse by later calls.
		if (draftBehavior == null) {
			draftBehavior = new PlusGPTWLckTgOpDraftBehavior();
		}

		return draftBehavior;
	}
	
	private PlusGIMboBehavior getIsolationCompletedBehavior() {
		if (isolationCompletedBehavior == null) {
			isolationCompletedBehavior = new PlusGPTWLckTgOpIsolationCompletedBehavior();
		}

		return isolationCompletedBehavior;
	}

	private PlusGIMboBehavior getApprovedBehavior() {
		if (approvedBehavior == null) {
			approvedBehavior = new PlusGPTWLckTgOpApprovedBehavior();
		}

		return approvedBehavior;
	}

	private PlusGIMboBehavior getActiveBehavior() {
		if (activeBehavior == null) {
			activeBehavior = new PlusGPTWLckTgOpActiveBehavior();
		}
		return activeBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGPTWLckTgOpDefaultBehavior();
		}

		return defaultBehavior;
	}

}
