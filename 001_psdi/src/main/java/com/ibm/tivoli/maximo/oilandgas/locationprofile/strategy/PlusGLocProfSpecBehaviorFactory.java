/*
 * Selects a behavior by status. ACTIVE or INACTIVE returns the locked spec behavior, and any other
 * status, including null, returns the editable spec default.
 */
package com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGLocProfSpecBehaviorFactory extends PlusGMboBehaviorFactory {

	/**
	 * Caches the PlusGLocProfSpecActiveBehavior built by getActiveBehavior. It stays null until
	 * ACTIVE or INACTIVE is first requested.
	 */
	private PlusGIMboBehavior inactiveBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		// Matching ignores case, so "Inactive" also gets the locked behavior.
		if("ACTIVE".equalsIgnoreCase(status) || "INACTIVE".equalsIgnoreCase(status)){
			behavior = getActiveBehavior();
		}else{
			behavior = getDefaultBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getActiveBehavior() {
		if(inactiveBehavior == null){
			inactiveBehavior = new PlusGLocProfSpecActiveBehavior();
		}
		return inactiveBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if(defaultBehavior == null){
			defaultBehavior =  new PlusGLocProfSpecDefaultBehavior();
		}
		return defaultBehavior;
	}

}
