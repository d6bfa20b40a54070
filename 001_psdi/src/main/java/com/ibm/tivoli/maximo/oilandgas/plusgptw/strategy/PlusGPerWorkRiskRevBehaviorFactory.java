/*
 * Picks one of two cached behaviors for a risk review record from its status: DRAFT, REQUEST,
 * CANCELED and CLOSED get the closed behavior, and every other status gets the isolation-completed
 * one.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkRiskRevBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior isolationCompletedBehavior = null;
	
	/**
	 * Comparison ignores case; a null status matches none of the four, so it gets the
	 * isolation-completed behavior. For example, "APPR" and null both leave attributes editable.
	 */
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior result = null;
		
		// Draft || Request || Canceled || Closed
		if("DRAFT".equalsIgnoreCase(status) || "REQUEST".equalsIgnoreCase(status)
				|| "CANCELED".equalsIgnoreCase(status) || "CLOSED".equalsIgnoreCase(status)){
			result = getClosedBehavior();
		}
		else{
			result = getIsolationCompletedBehavior();
		}
				
		return result;
	}

	private PlusGIMboBehavior getClosedBehavior(){
		if(closedBehavior == null){
			closedBehavior = new PlusGPerWorkRiskRevClosedBehavior();
		}
		return closedBehavior;
	}
	
	private PlusGIMboBehavior getIsolationCompletedBehavior(){
			if(isolationCompletedBehavior == null){
				isolationCompletedBehavior = new PlusGPerWorkRiskRevIsolationCompletedBehavior();
			}
			return isolationCompletedBehavior;
	}
}
