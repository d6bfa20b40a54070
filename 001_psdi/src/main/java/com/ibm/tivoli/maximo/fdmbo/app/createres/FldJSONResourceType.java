/*
 * Validates the resource type field against JSONRESOURCETYPE and supplies its sorted lookup list.
 * On JSONPROCESSNP records, choosing a type copies eight parsing settings from the matching
 * JSONRESOURCETYPE row onto the record: collection property, fetch limit, paging, order by, null
 * format, string qualifier and the two date fields. Clearing the type clears those eight settings.
 * On any other object only the standard table check runs.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Domain Fill for Resource Type. 
 */
public class FldJSONResourceType extends MAXTableDomain {

	public FldJSONResourceType(MboValue mbv) throws MXException {
		super(mbv);
		setRelationship("JSONRESOURCETYPE","resourcetype=:resourcetype");
		setErrorMessage("fdmbo", "InvalidResourceName");
		// Maps this field, whatever its own name, to the resourcetype column when a value is
		// returned from the lookup.
		setLookupKeyMapInOrder(new String[]{getMboValue().getName()},new String[]{"resourcetype"});
	}
	

	public void validate() throws MXException, RemoteException
	{
		Mbo thisMbo = getMboValue().getMbo();
		// Only JSONPROCESSNP records get the copy behaviour; every other owner runs the table
		// validation and stops.
		if (!thisMbo.getName().equals("JSONPROCESSNP"))
		{
			super.validate();
			return;
		}
		
		// A cleared type blanks all eight copied settings, so none is left over from a type chosen
		// earlier.
		if (getMboValue().isNull())
		{
			thisMbo.setValueNull("collectionprop", 11L);
			thisMbo.setValueNull("fetchlimit", 11L);
			thisMbo.setValueNull("pageparams", 11L);
			thisMbo.setValueNull("orderbyparam", 11L);
			thisMbo.setValueNull("nullformat", 11L);
			thisMbo.setValueNull("stringqualifier", 11L);
			thisMbo.setValueNull("dateformattype", 11L);
			thisMbo.setValueNull("dateformat", 11L);
			return;
		}
		
		//Look up the resource type and copy its settings
		MboServerInterface service = thisMbo.getMboServer();
		MboSetRemote set = service.getMboSet("JSONRESOURCETYPE", thisMbo.getUserInfo());
		SqlFormat sqf = new SqlFormat(thisMbo.getUserInfo(), "resourcetype = :1");
		// The entered value is bound as a typed parameter for the RESOURCETYPE column, not joined
		// into the where text.
		sqf.setObject(1, "JSONRESOURCETYPE", "RESOURCETYPE", getMboValue().getString());
		set.setWhere(sqf.format());		
		MboRemote resObject = set.moveFirst();
		
		// For JSONPROCESSNP the base table validation is never called, so this query is the only
		// existence check on the type.
		if (resObject == null)
		{
			String[] params = { getMboValue().getString()  };
			throw new MXApplicationException("fdmbo", "InvalidResourceType", params);
		}
			
		// Each setting is copied as a string, and the row's values overwrite whatever the user had
		// entered in these fields.
		thisMbo.setValue("collectionprop", resObject.getString("collectionprop"), 11L);
		thisMbo.setValue("fetchlimit", 		resObject.getString("fetchlimit"), 11L);
		thisMbo.setValue("pageparams", 		resObject.getString("pageparams"), 11L);
		thisMbo.setValue("orderbyparam", 	resObject.getString("orderbyparam"), 11L);
		thisMbo.setValue("nullformat", 		resObject.getString("nullformat"), 11L);
		thisMbo.setValue("stringqualifier", resObject.getString("stringqualifier"), 11L);
		thisMbo.setValue("dateformattype", resObject.getString("dateformattype"), 11L);
		thisMbo.setValue("dateformat", 		resObject.getString("dateformat"), 11L);
		
					
	}
	

	/*
	 * This method is used for pre-populating the list of resource type when user click on 
	 * the LOV
	 */
	public MboSetRemote getList() throws MXException, RemoteException
	{
		Mbo thisMbo = getMboValue().getMbo();
		MboServerInterface service = thisMbo.getMboServer();
		MboSetRemote set = service.getMboSet("JSONRESOURCETYPE", thisMbo.getUserInfo());
		set.setOrderBy("resourcetype asc");
		set.moveNext();
		return set;	
	}
}
