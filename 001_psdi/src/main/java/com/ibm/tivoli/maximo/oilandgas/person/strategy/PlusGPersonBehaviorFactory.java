package com.ibm.tivoli.maximo.oilandgas.person.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPersonBehaviorFactory extends PlusGMboBehaviorFactory {
	
	private PlusGIMboBehavior defaultBehavior = null;
	
	/**
	 * returns an instance of the ObjectBehavior Strategy.
	 * There is no specific behavior for persons, so the default Behavior is always returned.
	 */	
	@Override
	public PlusGIMboBehavior getInstance(String mboName) {
		// mboName is ignored, so every MBO gets the same shared behavior instance.
		return getDefaultBehavior();
	}
	
	
	//The default Behavior is created once and reused
	
	private PlusGIMboBehavior getDefaultBehavior(){
		// This is created on first use and kept for the life of the factory.
		if(defaultBehavior ==null){
			defaultBehavior = new PlusGPersonDefaultBehavior();
		}
		return defaultBehavior;
	}

	
}
