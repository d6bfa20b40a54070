/*
 * Answers for a risk review record in any status the risk review factory does not send to the
 * closed behavior: nothing is required, nothing is read-only, and isChangeOnMboAllowed reports
 * true.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgptw.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGPerWorkRiskRevIsolationCompletedBehavior extends PlusGMboBehavior {

	@Override
	protected boolean isRequiredAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	protected boolean isReadOnlyAttribute(MboRemote mbo, String attributeName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}
}
