/*
 * Chooses field behavior for a related permit-work record from its state. REQUEST or DRAFT, in any
 * letter case, gets the log default behavior. Every other value, null and empty included, gets the
 * log closed behavior. Each behavior is created on first need, and later calls to the same factory
 * get that same object back.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkRelatedRecPermitWorkBehaviorFactory extends PlusGMboBehaviorFactory{
	
	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	public PlusGIMboBehavior getInstance(String state){
		
		PlusGIMboBehavior behavior = null;
		
		if("REQUEST".equalsIgnoreCase(state)
				|| "DRAFT".equalsIgnoreCase(state)) {
			behavior = getDefaultBehavior();
		} else {
			behavior = getClosedBehavior();
		}
		
		return behavior;
	}
	
	private PlusGIMboBehavior getClosedBehavior(){
		
		if(this.closedBehavior == null){
			this.closedBehavior = new PlusGPermitWorkLogClosedBehavior();
		}
		
		return this.closedBehavior;
		
	}
	
	private PlusGIMboBehavior getDefaultBehavior(){
		
		if(this.defaultBehavior == null){
			this.defaultBehavior = new PlusGPermitWorkLogDefaultBehavior();
		}
		
		return this.defaultBehavior;
		
	}

}
