/*
 * Selects one of two cached behaviors for a work party record: SUSPEND, CANCELED and CLOSED get
 * the closed behavior, and every other status gets the default one.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkWorkPartyBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior closedBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	/**
	 * Matching ignores case; a null or unlisted status such as "APPR" falls to the default
	 * behavior, which leaves all attributes editable.
	 */
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior result = null;
		// Suspend || Canceled || Closed
		if("SUSPEND".equalsIgnoreCase(status) || "CANCELED".equalsIgnoreCase(status)
				|| "CLOSED".equalsIgnoreCase(status)){
			result = getClosedBehavior();
		}
		else{
			result = getDefaultBehavior();
		}
		
		return result;
	}

	private PlusGIMboBehavior getClosedBehavior(){
		if(closedBehavior == null){
			closedBehavior = new PlusGPerWorkWorkPartyClosedBehavior();
		}
		return closedBehavior;
	}
	
	private PlusGIMboBehavior getDefaultBehavior(){
		if(defaultBehavior == null){
			defaultBehavior = new PlusGPerWorkWorkPartyDefaultBehavior();
		}
		return defaultBehavior;
	}

}
