/*
 * Chooses field behavior for a related ticket record from its status. Only CLOSED, ignoring case,
 * gets the log closed behavior, while every other status, null or empty included, gets the log
 * default behavior.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPermitWorkRelatedRecTicketBehaviorFactory extends PlusGMboBehaviorFactory{
	
	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	public PlusGIMboBehavior getInstance(String status){
		
		PlusGIMboBehavior behavior = null;
		
		if("CLOSED".equalsIgnoreCase(status)) {
			behavior = getClosedBehavior();
		} else {
			behavior = getDefaultBehavior();
		}
		
		return behavior;
	}
	
	/**
	 * Created on the first call and then reused, so every closed ticket handled by this factory
	 * shares one instance.
	 */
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
