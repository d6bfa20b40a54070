package com.ibm.tivoli.maximo.assethealth;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;

/**
 * This class encompasses the application services and business rules for Baseline thresholds
 *
 */
public class AHBaselineThreshold extends Mbo implements MboRemote {

/**
 * Adds no rules of its own; all behavior comes from the Mbo base class.
 */
public AHBaselineThreshold(MboSet ms) throws RemoteException {
	super(ms);		
}	

}
