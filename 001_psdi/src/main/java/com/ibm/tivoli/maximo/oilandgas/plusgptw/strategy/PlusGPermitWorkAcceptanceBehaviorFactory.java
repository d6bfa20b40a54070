/*
 * Maps a permit work acceptance record's status to one of three cached behaviors: ISSUED maps to
 * issued, APPR and PREPCOMP map to approved, and all other statuses map to draft.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkAcceptanceBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior issuedBehavior = null;
	private PlusGIMboBehavior approvedBehavior = null;
	private PlusGIMboBehavior draftBehavior = null;
	
	/**
	 * ISSUED is tested first and all tests ignore case. A null status matches nothing and gets the
	 * draft behavior, as does "REQUEST".
	 */
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior result = null;
		
		if("ISSUED".equalsIgnoreCase(status)){
			result = getIssuedBehavior();
		}
		else if("APPR".equalsIgnoreCase(status) || "PREPCOMP".equalsIgnoreCase(status)){
			result = getApprovedBehavior();
		}
		else{
			result = getDraftBehavior();
		}
		return result;
	}
	
	private PlusGIMboBehavior getDraftBehavior() {
		// Built once per factory instance and reused on later calls.
		if(draftBehavior == null){
			draftBehavior = new PlusGPermitWorkAcceptanceDraftBehavior();
		}
		return draftBehavior;
	}

	private PlusGIMboBehavior getIssuedBehavior() {
		if(issuedBehavior == null){
			issuedBehavior = new PlusGPermitWorkAcceptanceIssuedBehavior();
		}
		return issuedBehavior;
	}

	private PlusGIMboBehavior getApprovedBehavior() {
		if(approvedBehavior == null){
			approvedBehavior = new PlusGPermitWorkAcceptanceApprovedBehavior();
		}
		return approvedBehavior;
	}

}
