package com.ibm.tivoli.maximo.oilandgas.mbo;

import com.ibm.tivoli.maximo.oilandgas.mbo.strategy.PlusGMboBehaviorFactory;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Purpose: Interface for PlusG Mbo's to declare common methods to support MBO strategy
 * pattern. Simply stated, this will allow one to customize mbo class at its creation time
 * with the help of strategies.
 *
 * Functional Group: PlusG Framework
 */

public interface PlusGIBasicMbo
{
	/**
	 * Initialize method to be called explicitly after creating MBO
	 * @throws MXException
	 * @throws RemoteException
	 */
	void init() throws MXException, RemoteException;


	/**
	 * Method to set correct factory class to the mbo at mbo creation time
	 * @throws java.rmi.RemoteException -- catch remote exception
	 */
	void setFactoryClass(PlusGMboBehaviorFactory factory)
			throws RemoteException;


	/**
	 * Method to get correct mboCharacteristics from the loaded mbo
	 * @throws RemoteException
	 */
	PlusGBasicMboCharacteristics getMboCharacteristics()
			throws RemoteException;


} // END of PlusGIBasicMbo interface
