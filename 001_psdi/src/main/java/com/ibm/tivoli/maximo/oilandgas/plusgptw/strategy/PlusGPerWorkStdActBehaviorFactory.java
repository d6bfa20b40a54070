/*
 * Chooses among three cached behaviors for a standard action record by status: DRAFT and REQUEST
 * map to draft; APPR, ISOLATION COMP and PREPCOMP map to approved; everything else maps to closed.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkStdActBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior approvedBehavior = null;
	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior closedBehavior = null;

	/**
	 * Tests run in order and ignore case. "Isolation Comp" needs its space to reach the approved
	 * branch, and a null or unlisted status such as "ISSUED" falls through to the closed behavior.
	 */
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior result = null;
		// DRAFT | REQUEST
		if("DRAFT".equalsIgnoreCase(status) || "REQUEST".equalsIgnoreCase(status)){
			result = getDraftBehavior();
		}
		else if("APPR".equalsIgnoreCase(status) || "ISOLATION COMP".equalsIgnoreCase(status) ||
				"PREPCOMP".equalsIgnoreCase(status) ){
			result = getApprovedBehavior();
		}
		else{
			result = getClosedBehavior();
		}
		
		return result;
	}
	
	/**
	 * Each getter builds its behavior once and returns that same instance on later calls.
	 */
	private PlusGIMboBehavior getDraftBehavior(){
		if(draftBehavior == null){
			draftBehavior = new PlusGPerWorkStdActDraftBehavior();
		}
		return draftBehavior;
	}
	
	private PlusGIMboBehavior getClosedBehavior(){
		if(closedBehavior == null){
			closedBehavior = new PlusGPerWorkStdActClosedBehavior();
		}
		return closedBehavior;
	}
	
	private PlusGIMboBehavior getApprovedBehavior(){
		if(approvedBehavior == null){
			approvedBehavior = new PlusGPerWorkStdActApprovedBehavior();
		}
		return approvedBehavior;
	}

}
