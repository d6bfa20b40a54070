/*
 * Customises stateful inbound processing of a work order structure. checkBusinessRules and
 * afterReplace both leave out the MULTIASSETLOCCI row flagged as primary. createMboSet changes
 * WORKLOG detail sets by calling getWorkLogForRelatedRecords(false) on them.
 */
package com.ibm.tivoli.maximo.oslc.provider.procclass;

import java.rmi.RemoteException;

import psdi.app.ticket.WorkLogSet;
import psdi.iface.mic.StatefulMicSetIn;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class OslcWODetailProcess extends StatefulMicSetIn
{
	public OslcWODetailProcess() throws MXException, RemoteException
	{
	}

	/**
	 * Skips the primary MULTIASSETLOCCI row; all other detail objects follow the default rules
	 */
	@Override
	public int checkBusinessRules(MboSetRemote mboSet, String detailObjectName) throws MXException, RemoteException
	{
		// The guard avoids building the message string when debug logging is off.
		if( INTEGRATIONLOGGER.isDebugEnabled() )
		{
			INTEGRATIONLOGGER.debug("Entering checkBusinessRules " + detailObjectName);
		}
		// disable creation of Primary Row
		if( detailObjectName.equals("MULTIASSETLOCCI") && struc.getCurrentDataAsBoolean("ISPRIMARY") )
		{
			// ignore this object
			return 3;
		}
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		// Reached only for rows not skipped above; the base class then decides.
		return super.checkBusinessRules(mboSet, detailObjectName);
	}

	@Override
	public void afterReplace(MboRemote currMbo) throws MXException, RemoteException
	{
		// disable duplication of primary row
		if( currMbo.getName().equals("MULTIASSETLOCCI") && currMbo.getBoolean("isprimary") )
		{
			// Returning without calling super leaves the primary row out of the base replace
			// handling.
			return;
		}
		super.afterReplace(currMbo);
	}

	@Override
	public MboSetRemote createMboSet(boolean isPrimaryMbo, MboRemote parentMbo, MosDetailInfo mdi, String detailObjectName) throws MXException, RemoteException
	{
		// The base class builds the set first, and the worklog call below acts on that same set.
		MboSetRemote detailSet = super.createMboSet(isPrimaryMbo, parentMbo, mdi, detailObjectName);
		// This tests the detail info's object name rather than detailObjectName, and casts on the
		// assumption that a WORKLOG set is a WorkLogSet.
		if( mdi.getObjectName().equals("WORKLOG") )
		{
			((WorkLogSet) detailSet).getWorkLogForRelatedRecords(false);
		}

		return detailSet;
	}
}
