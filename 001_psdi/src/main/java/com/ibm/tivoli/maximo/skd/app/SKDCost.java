package com.ibm.tivoli.maximo.skd.app;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/**
 * A cost row of a scheduling project (SKDCOST): estimated and actual costs of a time period,
 * written by SKDCostSet.populate.
 */
public class SKDCost extends Mbo implements MboRemote {
	public SKDCost(MboSet ms) throws RemoteException {
		super(ms);
	}
}
