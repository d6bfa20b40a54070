/*
 * Fallback specification that pairs the generic behavior factory with main-record status lookup.
 */
package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

/**
 * Specification without any specific customization.
 *
 */
public class PlusGDefaultSpecStrategy implements PlusGISpecStrategy {

	/**
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGISpecStrategy#getBehaviorFactory()
	 */
	public PlusGMboBehaviorFactory getBehaviorFactory() {
		// Each call creates a new factory, and its getInstance ignores the type.
		return new PlusGMboBehaviorFactory();
	}

	/**
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGISpecStrategy#getUseMainRecordStatusForBehavior()
	 */
	public boolean getUseMainRecordStatusForBehavior() {
		// Main record drives the behavior.
		return true;
	}

}
