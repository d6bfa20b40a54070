/*
 * Copies a service address record's attributes onto a work order's service address record and
 * reports whether that record holds any user data. copyDataFromServiceAddress walks this record's
 * own attribute list and copies each attribute the source also defines, except keys and
 * bookkeeping fields. It then stores the source's ADDRESSCODE in SADDRESSCODE and clears
 * ADDRESSISCHANGED. propagateKeyValue pushes a new work order number into WONUM.
 */
package com.ibm.tivoli.maximo.srvad.app.wo;

import com.ibm.tivoli.maximo.srvad.app.common.CommonWOSR;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class WOServiceAddress extends CommonWOSR implements WOServiceAddressRemote {

	public WOServiceAddress (MboSet ms)
	throws RemoteException
	{
		super(ms);
	}

	public void copyDataFromServiceAddress(MboRemote sa)throws RemoteException, MXException
		{
		
			// Keys and the site/org fields are excluded so the copy never overwrites this record's
			// identity or ownership; SADDRESSCODE and ADDRESSISCHANGED are set explicitly after
			// the loop.
			HashSet<String> attrNotToCopy=new HashSet<String>(6);
			attrNotToCopy.add("WONUM");
			attrNotToCopy.add("WOSERVICEADDRESSID");
			attrNotToCopy.add("ADDRESSISCHANGED");
			attrNotToCopy.add("SADDRESSCODE");
			attrNotToCopy.add("SITEID");
			attrNotToCopy.add("ORGID");
			
			Iterator attrNames = getThisMboSet().getMboSetInfo().getAttributes();
			
		    for (Iterator iterator = attrNames; iterator.hasNext();)
		    {
		    	MboValueInfo attrdata = (MboValueInfo) iterator.next();
		    	if ( !attrNotToCopy.contains(attrdata.getName()) )
		    	{
		    		// Attributes missing from the source's set are skipped, so only names both
		    		// objects share are copied.
		    		if ( sa.getThisMboSet().getMboSetInfo().getAttribute(attrdata.getName()) !=null ) 
		    		{
		    			copyValue(sa, attrdata.getName(), attrdata.getName(), 11L);
		    		}
		    	}
		    }
		    setValue("SADDRESSCODE", sa.getString("ADDRESSCODE"), 11L); //keep reference to original service address
		    setValue("ADDRESSISCHANGED", false, 11L);
		}
	
	public boolean isAllFieldsBlank() throws RemoteException, MXException {
		// Keys and the change flag are ignored, so a record with only WONUM and its IDs filled
		// still counts as blank; SADDRESSCODE is not filtered, so a linked source address makes it
		// non-blank.
		ArrayList<String> filter = new ArrayList<String>();
		filter.add("WONUM");
		filter.add("SITEID");
		filter.add("ORGID");
		filter.add("WOSERVICEADDRESSID");
		filter.add("ADDRESSISCHANGED");
		
		return isAllFieldsBlank(filter);
	}
	
	public void propagateKeyValue(String keyName, String keyValue)
	throws MXException, RemoteException {
		// Only the wonum key is handled, matched case-insensitively; any other key name is
		// ignored.
		if (keyName.equalsIgnoreCase("wonum")) {
			setValue("wonum", keyValue, NOACCESSCHECK);
		}
	}
}
