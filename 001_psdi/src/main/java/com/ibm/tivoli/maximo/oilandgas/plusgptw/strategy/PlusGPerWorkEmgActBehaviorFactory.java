/*
 * Picks one of four behaviors by status, comparing case-insensitively. Draft and request get the
 * fully editable draft behavior, closed gets the locked one, and seven other listed statuses get
 * the approved behavior. Anything else, including null, gets the default. Each behavior is built
 * on its first request and then reused by the same factory.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkEmgActBehaviorFactory extends
		PlusGMboBehaviorFactory {

	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior approvedBehavior = null;
	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;

	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior instance = null;
		if("DRAFT".equalsIgnoreCase(status) || "REQUEST".equalsIgnoreCase(status)) {
			instance = getDraftBehavior();
        } else if ("CLOSED".equalsIgnoreCase(status)) {
			instance = getClosedBehavior();
		} else if ("APPR".equalsIgnoreCase(status)  || "ISOLATION COMP".equalsIgnoreCase(status) || "ISSUED".equalsIgnoreCase(status) || "ACTIVE".equalsIgnoreCase(status) || "SUSPEND".equalsIgnoreCase(status) || "CANCELED".equalsIgnoreCase(status) || "PREPCOMP".equalsIgnoreCase(status)) {
            instance = getApprovedBehavior();
        }  else {
            instance = getDefaultBehavior();
        }
		return instance;
	}
	
	private PlusGIMboBehavior getDraftBehavior() {
		if (draftBehavior == null) {
			draftBehavior = new PlusGPerWorkEmgActDraftBehavior();
		}

		return draftBehavior;
	}
	
	private PlusGIMboBehavior getClosedBehavior() {
		if (closedBehavior == null) {
			closedBehavior = new PlusGPerWorkEmgActClosedBehavior();
		}

		return closedBehavior;
	}
	
	private PlusGIMboBehavior getApprovedBehavior() {
		if (approvedBehavior == null) {
			approvedBehavior = new PlusGPerWorkEmgActApprovedBehavior();
		}

		return approvedBehavior;
	}
	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGPerWorkEmgActDefaultBehavior();
		}

		return defaultBehavior;
	}

}
