package com.ibm.tivoli.maximo.oilandgas.person.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * Person attributes get no extra read-only or required rules, and this behavior never blocks
 * changes.
 */
public class PlusGPersonDefaultBehavior extends PlusGMboBehavior{
		
	public PlusGPersonDefaultBehavior(){}

		
	/**
     * defines if an attribute is Read Only depending on the MBO behavior
     * returns false by default.
     * @param m
     * @param attributeName
     * @return
     */
	protected boolean isReadOnlyAttribute(MboRemote m, String attributeName){	
		// Both arguments are ignored, so no attribute is ever made read-only here.
		return false;
	}
	
	
	/**
     * defines if an attribute is Required depending on the MBO behavior
     * returns false by default.
     * @param m
     * @param attributeName
     * @return
     */
	protected boolean isRequiredAttribute(MboRemote m, String attributeName){	
				
		return false;
	}

	/**
	 * returns true: changes on the Mbo are always allowed
	 */
	public boolean isChangeOnMboAllowed()  throws RemoteException{
		return true;
	}
	
	
}
