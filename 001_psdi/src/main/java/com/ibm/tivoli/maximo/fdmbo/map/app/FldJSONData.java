/*
 * Rebuilds a JSON mapping's detail rows whenever its JSON sample text changes. action discards the
 * existing details, parses the text through the mapping's analyze method and adds one detail row
 * describing the root JSON object. It then fills that row's object fields either from the primary
 * object of the chosen object structure or from the mapping's business object.
 */
package com.ibm.tivoli.maximo.fdmbo.map.app;

import com.ibm.tivoli.maximo.fdmbo.JSONObjectInfo;

import java.rmi.RemoteException;

import psdi.iface.mos.MosDetailInfo;
import psdi.iface.mos.ObjectStructureCache;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldJSONData extends MboValueAdapter {

	public FldJSONData(MboValue mbv) throws MXException 
    {
        super(mbv);
    }	
    
	public void action() throws MXException, RemoteException
	{
        MboValue mbv = getMboValue();
        MboRemote mbo  = mbv.getMbo();
        MboSetRemote detset = mbo.getMboSet("JSONMAPDETAIL");
        // Details are deleted before the null check, so clearing the text leaves the mapping with
        // no details and no resource info.
        detset.deleteAndRemoveAll();
		if (mbv.isNull()) {
			((JSONMapping)mbo).setResourceInfo(null);
			return;
		}
		
		((JSONMapping)mbo).analyze(mbv.getString().getBytes());
		// The root row holds the root object's relation property name, path and array flag, with
		// no parent path. It keeps the object info for later condition lookups.
		MboRemote detail = detset.addAtEnd();
 		JSONObjectInfo objInfo = ((JSONMapping)mbo).getResourceInfo().getRootObject();
        detail.setValue("relpropname", objInfo.getRelationPropName(), 11L);
        detail.setValue("relproppath", objInfo.getHPath(), 11L);
        detail.setValueNull("parentproppath", 11L);
        detail.setValue("isarray", objInfo.isMultiple(), 11L);
        ((JSONMappingDetail)detail).setObjectInfo(objInfo);
        if (mbo.getString("maptype").equals("Object Structure")) {
        	if (mbo.isNull("intobjectname")) {
        		String params[] = new String[1];
				params[0] = mbo.getMboValueInfoStatic("intobjectname").getTitle();
				// This required-field error is raised after the root row was added; its parameter
				// is the title of the missing field.
				throw new MXApplicationException("oslc", "missingrequired", params);
        	} else {
				MosDetailInfo mdi = ObjectStructureCache.getInstance().getMosInfo(mbo.getString("intobjectname")).getPrimaryMosDetailInfo();
				detail.setValue("objectname", mdi.getObjectName(), 11L);
				detail.setValue("hierarchypath", mdi.getObjectPath(), 11L);
				detail.setValue("objectid", mdi.getObjectId(), 11L);
				detail.setValue("parentobjid", mdi.getParentObjId(), 11L);      	
        	}
        } else {
        	if (mbo.isNull("objectname")) {
        		String params[] = new String[1];
				params[0] = mbo.getMboValueInfoStatic("objectname").getTitle();
				throw new MXApplicationException("oslc", "missingrequired", params);
        	} else {
				detail.setValue("objectname", mbo.getString("objectname"), 11L);
				detail.setValue("hierarchypath", mbo.getString("objectname"), 11L);
				// Business-object mappings have a single fixed object, so the row's object,
				// relation, path and condition fields are locked.
				detail.setFieldFlag("objectname", READONLY, true);		
				detail.setFieldFlag("relproppath", READONLY, true);		
				detail.setFieldFlag("relation", READONLY, true);		
				detail.setFieldFlag("parentpath", READONLY, true);		
				detail.setFieldFlag("condition", READONLY, true);		
        	}
        }
	}

}
