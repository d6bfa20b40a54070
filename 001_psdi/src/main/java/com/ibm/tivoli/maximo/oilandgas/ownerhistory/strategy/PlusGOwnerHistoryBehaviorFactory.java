package com.ibm.tivoli.maximo.oilandgas.ownerhistory.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

/**
 * <b>Description:</b> This class will return the default behavior for
 * all the states.
 * <p>
 *
 */
public class PlusGOwnerHistoryBehaviorFactory extends PlusGMboBehaviorFactory 
{
	/**
	 * Defaulted Behavior, the same for every state/transition.
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory#getInstance(java.lang.String)
	 * @param state
	 * @return PlusGIMboBehavior
	 */
	public PlusGIMboBehavior getInstance(String state) 
	{
		//Define the behavior only once for all states/transitions
		return new PlusGOwnerHistoryDefaultBehavior();
	}
}
