package com.ibm.tivoli.maximo.oilandgas.ownerhistory.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;

/**
 * <b>Description:</b> Default behavior for owner history records: no changes
 * are allowed and all fields are read-only.
 * <p>
 *
 */
public class PlusGOwnerHistoryDefaultBehavior extends PlusGMboBehavior 
{
	/**
	 * No changes are allowed on owner history records
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior#isChangeOnMboAllowed()
	 * @return boolean
	 * @throws RemoteException 
	 */	
	public boolean isChangeOnMboAllowed() throws RemoteException 
	{
		// History rows cannot be changed once created. Their values are written in add() with
		// NOACCESSCHECK, which bypasses this.
		return false;
	}
		
	/**
	 * No field is required
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior#isRequiredAttribute(psdi.mbo.MboRemote, java.lang.String)
	 * @param mbo
	 * @param attribute
	 * @return boolean
	 */
	protected boolean isRequiredAttribute(MboRemote mbo,String attribute)  
	{
		// With nothing required, a history row can be saved even when some copied owner fields are
		// blank.
		return false;
	}
	
	/**
	 * All fields are read-only
	 * @see com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehavior#isReadOnlyAttribute(psdi.mbo.MboRemote, java.lang.String)
	 * @param mbo
	 * @param attribute
	 * @return boolean
	 */
	protected boolean isReadOnlyAttribute(MboRemote mbo,String attribute)
	{	
		/** All the fields are readonly field */
		return true;
	}
}
