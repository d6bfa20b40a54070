/*
 * Lookup domain for a specification's assetattrid, bound to ASSETATTRIBUTE by the field's own
 * value with an unfiltered list. On a lookup pick, the chosen attribute row is held in mySourceMbo
 * only while the base lookup sets the value, so action can copy measureunitid and attach the
 * attribute. After that, the site and org are filled, and only the value field that matches the
 * attribute's data type stays editable. validate checks for common-spec duplicates unless the
 * owner is a class spec.
 */
package com.ibm.tivoli.maximo.oilandgas.plusgspec;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.AssetAttributeRemote;
import psdi.app.assetcatalog.ClassSpecRemote;
import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.assetcatalog.SpecificationMboSetRemote;
import psdi.app.jobplan.JobTaskSpecRemote;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class PlusGFldCommonSpecAssetAttrid extends MAXTableDomain
{

	/**
	 * Set only during setValueFromLookup; at all other times it is null.
	 */
	MboRemote mySourceMbo = null;

	public PlusGFldCommonSpecAssetAttrid(MboValue mboValue) throws MXException
	{

		super(mboValue);

		MboValue parent = getMboValue();
		String sAttr = parent.getAttributeName();
	
		setRelationship("ASSETATTRIBUTE", "assetattrid=:" + sAttr);

		// An always-true criterion, so the lookup list is not filtered.
		setListCriteria("1=1");

		String targetKeys[] =
		{ "assetattrid" };
		String sourceKeys[] =
		{ "assetattrid" };
		setLookupKeyMapInOrder(targetKeys, sourceKeys);
	}

	public void setValueFromLookup(MboRemote mbo) throws MXException, RemoteException
	{
		// Kept for action to copy measureunitid. It is set only while a lookup sets the value, so
		// typed-in values skip that copy.
		mySourceMbo = mbo;
		try
		{
			super.setValueFromLookup(mbo);
		}
		finally
		{
			// Cleared in finally, so it is reset even when the base lookup throws.
			mySourceMbo = null;
		}
		MboRemote ourMbo = getMboValue().getMbo();		// the specification record

		// Access the parent
		MboRemote owner = ourMbo.getOwner();
		
		MboSetInfo msi = ourMbo.getThisMboSet().getMboSetInfo();

		// All three value fields are first made editable; the data-type check below locks two of
		// them again.
		ourMbo.setFieldFlag("alnvalue", READONLY, false);
		ourMbo.setFieldFlag("numvalue", READONLY, false);
		ourMbo.setFieldFlag("tablevalue", READONLY, false);
		ourMbo.setFieldFlag("siteid", READONLY, true);
		if (ourMbo instanceof JobTaskSpecRemote)
			ourMbo.setFieldFlag("jptask", READONLY, false);

		// set the orgid and siteid
		if (msi.getAttribute("siteid") != null)
		{
			if (!mbo.isNull("siteid"))
			{
				// The chosen attribute's siteid wins. Otherwise the owner's siteid is used, but
				// only when the owner's set has site/org type 9 or 1.
				ourMbo.setValue("siteid", mbo.getString("siteid"), 11L);
			}
			else
			{
				int siteOrgType = owner.getThisMboSet().getMboSetInfo().getSiteOrgType();

				if (siteOrgType == 9 || siteOrgType == 1)
					ourMbo.setValue("siteid", owner.getString("siteid"), 11L);
			}
		}

		if (msi.getAttribute("orgid") != null)
		{
			if (!mbo.isNull("orgid"))
			{
				ourMbo.setValue("orgid", mbo.getString("orgid"), 11L);
			}
			else if (!owner.isBasedOn("ITEM"))
			{
				ourMbo.setValue("orgid", owner.getString("orgid"), 11L);
			}
		}

		ourMbo.setFieldFlag("datatype", READONLY, true);
		String dataType = ((AssetAttributeRemote) mbo).getInternalDataType();
		// The chosen row must be an AssetAttributeRemote. ALN leaves only alnvalue editable,
		// NUMERIC leaves only numvalue, and any other type leaves only tablevalue.
		if (dataType.equalsIgnoreCase("ALN")) 
		{
			ourMbo.setFieldFlag("numvalue", READONLY, true);
			ourMbo.setFieldFlag("tablevalue", READONLY, true);
		}
		else if (dataType.equalsIgnoreCase("NUMERIC"))
		{
			ourMbo.setFieldFlag("alnvalue", READONLY, true);
			ourMbo.setFieldFlag("tablevalue", READONLY, true);
		}
		else 
		{
			ourMbo .setFieldFlag("alnvalue", READONLY, true);
			ourMbo.setFieldFlag("numvalue", READONLY, true);
		}
	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();

		MboValue mv= getMboValue();
		MboRemote ourMbo = mv.getMbo();

		// Without a value, there's nowhere to go
		if (mv.isNull())
			return;

		// grab the parent
		MboRemote owner = ourMbo.getOwner();

		// specifications owned by a class spec are not checked for duplicates here
		if (owner != null && !(owner instanceof ClassSpecRemote))
		{
			((SpecificationMboSetRemote) ourMbo.getThisMboSet()).checkCommonSpecDuplicates(ourMbo);
		}
	}

	public void action() throws MXException, RemoteException
	{
		super.action();

		MboValue mv = getMboValue();
		MboRemote ourMbo = mv.getMbo();		// the specification record
		if (mv.isNull())
			return;
		
		// Only the lookup path reaches this copy; a typed-in value has no source row.
		if (mySourceMbo != null)
		{
			ourMbo.setValue("measureunitid", mySourceMbo.getString("measureunitid"), 11L);
			if (ourMbo instanceof SpecificationMbo)
				((SpecificationMbo)ourMbo).setAssetAttributeMbo(mySourceMbo);
		}
	}

}
