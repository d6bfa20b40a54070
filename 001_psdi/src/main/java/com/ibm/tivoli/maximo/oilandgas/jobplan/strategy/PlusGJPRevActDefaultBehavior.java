/*
 * Editable behavior the job plan factory returns for any status other than INACTIVE, ACTIVE or
 * HISTEDIT. No attribute is read-only or required, and changes to the record are allowed.
 */
package com.ibm.tivoli.maximo.oilandgas.jobplan.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

public class PlusGJPRevActDefaultBehavior extends PlusGMboBehavior {
	
	@Override
	@SuppressWarnings("unused")
	protected boolean isRequiredAttribute(MboRemote mbo, String atrName) {
		return false;
	}

	@Override
	@SuppressWarnings("unused")
	protected boolean isReadOnlyAttribute(MboRemote mbo, String atrName) {
		return false;
	}

	@Override
	public boolean isChangeOnMboAllowed() throws RemoteException {
		return true;
	}

}
