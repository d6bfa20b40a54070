package com.ibm.tivoli.maximo.oilandgas.mbo.strategy;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGBasicMboCharacteristics;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * The mbo behavior class manages the Mbo specific behavior, based on the Mbo data.
 * 
 *
 */
public interface PlusGIMboBehavior {

	/**
	 * Sets the attribute editability given an mbo and an attribute.
	 * The editability can either be the attribute editability or it can be 
	 * the attribute activation dependency. If the attribute activation dependency is false,
	 * the attribute will also be set to null. Also the requiredness can be influenced through
	 * the activation dependency.
	 * @param mbo Mbo to set the behavior for
	 * @param bmoConfig Mbo Characteristics
	 * @param attribute Attribute name
	 * @throws RemoteException
	 * @throws MXException
	 */
	public void setEditabilityAttribute(MboRemote mbo, PlusGBasicMboCharacteristics bmoConfig, String attribute) throws RemoteException, MXException;
	
	/**
	 * Is change on MBO allowed.
	 * @return True when changing the record is allowed.
	 * @throws RemoteException
	 */
	public boolean isChangeOnMboAllowed() throws RemoteException;
	
}
