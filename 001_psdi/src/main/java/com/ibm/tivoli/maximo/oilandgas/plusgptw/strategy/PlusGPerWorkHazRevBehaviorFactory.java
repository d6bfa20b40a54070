/*
 * Maps a status to one of four behaviors, comparing case-insensitively. Draft and request get the
 * draft behavior, and four listed statuses get the approved one, which leaves two checkboxes
 * editable. Active, suspend, canceled and closed get the fully locked one, and any other status,
 * null included, gets the default. Each instance is created on first request and reused by the
 * same factory.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkHazRevBehaviorFactory extends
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
		} else if ("APPR".equalsIgnoreCase(status) 
				|| "ISOLATION COMP".equalsIgnoreCase(status) 
				|| "ISSUED".equalsIgnoreCase(status) 
				|| "PREPCOMP".equalsIgnoreCase(status)) {
            instance = getApprovedBehavior();
        } else if ("ACTIVE".equalsIgnoreCase(status) || "SUSPEND".equalsIgnoreCase(status) || "CANCELED".equalsIgnoreCase(status) || "CLOSED".equalsIgnoreCase(status)) {
			instance = getClosedBehavior();
        }  else {
            instance = getDefaultBehavior();
        }
		return instance;
	}

	private PlusGIMboBehavior getDraftBehavior() {
		if (draftBehavior == null) {
			draftBehavior = new PlusGPerWorkHazRevDraftBehavior();
		}

		return draftBehavior;
	}
	

	private PlusGIMboBehavior getApprovedBehavior() {
		if (approvedBehavior == null) {
			approvedBehavior = new PlusGPerWorkHazRevApprovedBehavior();
		}

		return approvedBehavior;
	}
	
	private PlusGIMboBehavior getClosedBehavior() {
		if (closedBehavior == null) {
			closedBehavior = new PlusGPerWorkHazRevClosedBehavior();
		}

		return closedBehavior;
	}
	
	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGPerWorkHazRevDefaultBehavior();
		}

		return defaultBehavior;
	}

}
