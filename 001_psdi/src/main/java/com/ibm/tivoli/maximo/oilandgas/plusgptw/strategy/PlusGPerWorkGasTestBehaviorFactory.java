/*
 * Chooses between two gas-test behaviors. A closed status, matched case-insensitively, gets the
 * fully locked one, and every other status, null included, gets the unrestricted default. Both are
 * created on first request and reused afterwards by the same factory.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGIMboBehavior;
import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

public class PlusGPerWorkGasTestBehaviorFactory extends
		PlusGMboBehaviorFactory {

	private PlusGIMboBehavior defaultBehavior = null;
	private PlusGIMboBehavior closedBehavior = null;

	@Override
	public PlusGIMboBehavior getInstance(String status) {
		PlusGIMboBehavior instance = null;
		if ("CLOSED".equalsIgnoreCase(status)) {
			instance = getClosedBehavior();
		} else {
			instance = getDefaultBehavior();
		}
		return instance;
	}
	
	private PlusGIMboBehavior getClosedBehavior() {
		if (closedBehavior == null) {
			closedBehavior = new PlusGPerWorkGasTestClosedBehavior();
		}

		return closedBehavior;
	}

	private PlusGIMboBehavior getDefaultBehavior() {
		if (defaultBehavior == null) {
			defaultBehavior = new PlusGPerWorkGasTestDefaultBehavior();
		}

		return defaultBehavior;
	}

}
