/*
 * Chooses a behavior by status. ACTIVE or INACTIVE yields the locked active behavior, and anything
 * else yields the editable default. Each behavior is built on first use and then reused by this
 * factory instance.
 */
package com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGLocProfBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior activeBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		// Case is ignored, so "active" matches too. A null status goes to the default behavior.
		if("ACTIVE".equalsIgnoreCase(status) || "INACTIVE".equalsIgnoreCase(status)){
			behavior = getActiveBehavior();
		}else{
			behavior = getDefaultBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getActiveBehavior() {
		if(activeBehavior == null){
			activeBehavior = new PlusGLocProfActiveBehavior();
		}
		return activeBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if(defaultBehavior == null){
			defaultBehavior =  new PlusGLocProfDefaultBehavior();
		}
		return defaultBehavior;
	}

}
