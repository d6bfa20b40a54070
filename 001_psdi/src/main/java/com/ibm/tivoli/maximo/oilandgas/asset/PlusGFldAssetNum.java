/*
 * Validates and looks up an asset number field while keeping the paired assetid in step. Lookups
 * go through the ASSET relationship, limited by the PARENT_SYSORGSITE condition. On action, an
 * empty number clears assetid, and otherwise the asset's location is copied when exactly one
 * location matches. On load, the number is filled from the related asset when assetid is set.
 * Lookup picks must be compliant with the current record, and both fields roll back if taking a
 * pick fails.
 */
package com.ibm.tivoli.maximo.oilandgas.asset;

import com.ibm.tivoli.maximo.oilandgas.mbo.PlusGSystemOrgSiteConstants;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.plusg.app.plusgrsk.PlusGRiskAssess;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldAssetNum extends MAXTableDomain {

	/**
	 * Matches this assetnum within the PARENT_SYSORGSITE condition. The action method reuses it,
	 * so validation and location copying use the same filter.
	 */
	protected String RELATIONSHIP = "assetnum = :assetnum and " + PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE;

	public PlusGFldAssetNum(MboValue mbv) throws MXException {
		super(mbv);
		
		setRelationship("ASSET", RELATIONSHIP);
		
		setListCriteria( PlusGSystemOrgSiteConstants.PARENT_SYSORGSITE );
		String[] assetTable = {"assetid", "assetnum"};
		// Both key lists use the same order, so a lookup pick fills assetid and assetnum from the
		// asset's assetid and assetnum.
		setLookupKeyMapInOrder(new String[] {"assetid", "assetnum"}, assetTable);
	}

	/**
	 *       Method      :   action
	 * 
	 *      Description :   Clears assetid when assetnum is empty, otherwise
	 *      copies the location of the asset when it has exactly one.
	 * 
	 */
	public void action() throws MXException, RemoteException {
		super.action();

		MboRemote mbo = getMboValue().getMbo();
		// An emptied number must not leave a stale assetid pointing at the old asset.
		if (mbo.isNull("assetnum"))
		{
			mbo.setValueNull("assetid");
		}
		else
		{
			MboSetRemote mboSet = mbo.getMboSet("PLUSGASSET", "ASSET", RELATIONSHIP);
			if (mboSet != null)
			{
				MboRemote mboRemote = mboSet.getMbo(0);
				if ((mboRemote != null) && !mboRemote.isNull("location"))
				{
					MboSetRemote locSet = mboRemote.getMboSet("LOCATION");
					// The location is copied only when exactly one location matches. Zero or
					// several matches leave the current location unchanged.
					if ((locSet != null) && (locSet.count()==1) )
					{
						mbo.setValue("location", locSet.getMbo(0).getString("location"));
						mbo.setValue("locationsid", locSet.getMbo(0).getInt("locationsid"));
					}
				}
			}
		}
	}

	public void setValueFromLookup(MboRemote mbo, long value) throws MXException, RemoteException {
		// Checkpoints both fields before the lookup. A failed lookup then restores assetid and
		// assetnum together instead of leaving one of them changed.
		getMboValue("assetid").takeCheckpoint();
		getMboValue().takeCheckpoint();		
		try {
		    super.setValueFromLookup(mbo, value);
		} catch (MXException e) {
			getMboValue("assetid").rollbackToCheckpoint();
			getMboValue().rollbackToCheckpoint();
			throw e;
		}
	}
	
	public void initValue() throws psdi.util.MXException, java.rmi.RemoteException{	
		super.initValue();
	
		MboRemote mbo = this.getMboValue().getMbo();
		MboSetRemote assetOfrskSet;
	
		String assetOfrsk = "PLUSGASSET";
	
		// Risk assessment records reach their asset through a different relationship name.
		if (mbo instanceof PlusGRiskAssess)
			assetOfrsk = "PLUSGASSETOFRSK";
	
		// Nothing is filled when assetid is null. Otherwise the first related asset supplies the
		// number, which is set without validation or action so loading fires no side effects.
		if (!this.getMboValue("assetid").isNull())
		{
			// initialize assetnum only if assetid is initialized.
			assetOfrskSet = mbo.getMboSet(assetOfrsk);
			MboRemote rskAssetMbo = assetOfrskSet.getMbo(0);
			String assetnum = rskAssetMbo.getString("assetnum");
			this.getMboValue().setValue(assetnum, MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION_AND_NOACTION);
		}
	}
	
	/**
	 *      Method Name : setValueFromLookup
	 * 
	 *      Purpose     : Checks that the asset picked from the lookup is
	 *      compliant with this record before the value is taken over.
	 * 
	 *      Arguments   : mbo - LIST domain Mbo
	 *      Return type : void
	 *      Exceptions  : MXException
	 * 
	 */
	public void setValueFromLookup(MboRemote mbo) throws MXException,
			RemoteException 
	{
		// A non-compliant pick raises the generic "notvalid" error, with the field title and the
		// picked number as its parameters.
		if (!PlusGCommon.isCompliant(getMboValue().getMbo(),mbo))
		{
			String [] params = {
						mbo.getMboValueInfoStatic("assetnum").getTitle(),
						mbo.getMboValueData("assetnum").getData()
			};
			
			// When bidirectional text is enabled, both parameters are wrapped for the user's
			// language before the error is built.
			if (BidiUtils.isBidiEnabled())
			{
				params[0] = BidiUtils.buildAndPush("","",params[0],mbo.getUserInfo().getLangCode());
				params[1] = BidiUtils.buildAndPush(mbo.getName(),"assetnum",params[1],mbo.getUserInfo().getLangCode());
			}
					
			throw new MXApplicationException("system", "notvalid", params);
		}
					
		super.setValueFromLookup(mbo);
	}
}
