/*
 * Field domain that checks a location against LOCATIONS by matching location and limits the lookup
 * list to the record's site. When a value is applied, assetnum and devicedescription become
 * read-only while a location is set. A lookup pick must first pass PlusGCommon.isCompliant;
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

public class PlusGFldPerWorkViewLOTOLocation extends MAXTableDomain 
{

	public PlusGFldPerWorkViewLOTOLocation(MboValue mbv) 
	{
		super(mbv);
		
		setRelationship("LOCATIONS","location = :location");
		
		// Zombie records skip the site filter; all other records list only locations in their own
		// site.
		if(!(getMboValue().getMbo().isZombie()))
		{
			setListCriteria("siteid =:siteid");
		}
		
		final String[] keys = { "location" };
		setLookupKeyMapInOrder(keys , keys);
		
		setErrorMessage("locations", "NotValidLoc");
	}
	
	public void action() throws  MXException, RemoteException
	{
		super.action();
		MboRemote mbo = getMboValue().getMbo();
		// Location, asset and device description exclude each other: any one that is set locks the
		// other two.
		boolean flag = !mbo.isNull("location");
		mbo.setFieldFlag("assetnum", MboConstants.READONLY, flag);
		mbo.setFieldFlag("devicedescription", MboConstants.READONLY, flag);
	}

	public void setValueFromLookup(MboRemote lookupRemote) throws MXException, RemoteException
	{
		// The pick is rejected before super.setValueFromLookup, so no field is copied from a
		// record that fails the check.
		if(!(PlusGCommon.isCompliant(mboValue.getMbo(), lookupRemote)))
		{
			String val[] = {lookupRemote.getMboValueInfoStatic("location").getTitle(), 
							lookupRemote.getMboValueData("location").getData()};
			if(BidiUtils.isBidiEnabled())
			{
               val[0] = BidiUtils.buildAndPush("", "", val[0], lookupRemote.getUserInfo().getLangCode());
               val[1] = BidiUtils.buildAndPush(lookupRemote.getName(), "location", val[1], lookupRemote.getUserInfo().getLangCode());
			}
			
			throw new MXApplicationException("system", "notvalid", val);
		}
		super.setValueFromLookup(lookupRemote);
	}
	
}
