/*
 * Business object class that adds nothing to Mbo and only passes its owning set to the base
 * constructor.
 */
package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

public class AssetType extends Mbo implements MboRemote
{
	public AssetType(MboSet ms) throws RemoteException
	{
		super(ms);
	}
}
