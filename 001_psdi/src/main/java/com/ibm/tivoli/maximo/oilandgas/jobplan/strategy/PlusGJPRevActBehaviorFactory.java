/*
 * Maps a status string to one of two behavior objects. INACTIVE, ACTIVE and HISTEDIT get the
 * read-only inactive behavior, and any other value gets the editable default. Each object is built
 * on first request and reused afterwards.
 */
package com.ibm.tivoli.maximo.oilandgas.jobplan.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGJPRevActBehaviorFactory extends PlusGMboBehaviorFactory {

	private PlusGIMboBehavior draftBehavior = null;
	private PlusGIMboBehavior defaultBehavior = null;
	
	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior behavior = null;
		// Case is ignored, so "histedit" matches too. A null status fails all three tests and gets
		// the default behavior.
		if("INACTIVE".equalsIgnoreCase(status) || "ACTIVE".equalsIgnoreCase(status) || "HISTEDIT".equalsIgnoreCase(status)){
			behavior = getInactiveBehavior();
		}else{
			behavior = getDefaultBehavior();
		}
		return behavior;
	}

	private PlusGIMboBehavior getInactiveBehavior() {
		// draftBehavior caches the inactive behavior, so every locked status shares one instance
		// per factory.
		if(draftBehavior == null){
			draftBehavior = new PlusGJPRevActInactiveBehavior();
		}
		return draftBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if(defaultBehavior == null){
			defaultBehavior =  new PlusGJPRevActDefaultBehavior();
		}
		return defaultBehavior;
	}

}
