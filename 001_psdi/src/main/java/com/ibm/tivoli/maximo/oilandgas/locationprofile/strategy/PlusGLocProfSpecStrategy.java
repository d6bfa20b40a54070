/*
 * Supplies the spec behavior factory and returns true from getUseMainRecordStatusForBehavior.
 */
package com.ibm.tivoli.maximo.oilandgas.locationprofile.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGISpecStrategy;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGLocProfSpecStrategy implements PlusGISpecStrategy {

	@Override
	public PlusGMboBehaviorFactory getBehaviorFactory() {
		// A new factory is made on each call, so its cached behaviors are not shared between
		// calls.
		return new PlusGLocProfSpecBehaviorFactory();
	}

	@Override
	public boolean getUseMainRecordStatusForBehavior() {
		return true;
	}

}
