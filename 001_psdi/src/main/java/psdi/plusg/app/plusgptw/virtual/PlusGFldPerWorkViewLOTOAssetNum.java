/*
 * Field domain that checks an asset number against ASSET by matching assetnum and limits the
 * lookup list to the record's site. When a value is applied, location and devicedescription become
 * read-only while an asset is set. A lookup pick must first pass PlusGCommon.isCompliant;
 * otherwise a notvalid error shows the field title and the picked value.
 */
package psdi.plusg.app.plusgptw.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.plusg.app.common.PlusGCommon;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusGFldPerWorkViewLOTOAssetNum extends MAXTableDomain 
{

	public PlusGFldPerWorkViewLOTOAssetNum(MboValue mbv) 
	{
		super(mbv);
		setRelationship("ASSET","assetnum = :assetnum");
		
		// The site filter is set only for records that are not zombies.
		if(!(getMboValue().getMbo().isZombie()))
		{
			setListCriteria("siteid =:siteid");
		}
		final String[] keys = { "assetnum" };
		setLookupKeyMapInOrder(keys , keys);
		setErrorMessage("asset", "NotValidAsset");
	}
	
	public void action() throws  MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		// Clearing the asset makes flag false, so both fields become editable again.
		boolean flag = !mbo.isNull("assetnum");
		mbo.setFieldFlag("location", MboConstants.READONLY, flag);
		mbo.setFieldFlag("devicedescription", MboConstants.READONLY, flag);
	}

	public void setValueFromLookup(MboRemote lookupRemote) throws MXException, RemoteException
	{
		// The check runs before the superclass copies anything, so a rejected pick leaves the
		// field unchanged.
		if(!(PlusGCommon.isCompliant(mboValue.getMbo(), lookupRemote)))
		{
			String val[] = {lookupRemote.getMboValueInfoStatic("assetnum").getTitle(), 
							lookupRemote.getMboValueData("assetnum").getData()};
			if(BidiUtils.isBidiEnabled())
			{
               val[0] = BidiUtils.buildAndPush("", "", val[0], lookupRemote.getUserInfo().getLangCode());
               val[1] = BidiUtils.buildAndPush(lookupRemote.getName(), "assetnum", val[1], lookupRemote.getUserInfo().getLangCode());
			}
			
			throw new MXApplicationException("system", "notvalid", val);
		}
		super.setValueFromLookup(lookupRemote);
	}
	
}
