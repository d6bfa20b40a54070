/*
 * Binds the resource name to JSONRESOURCE rows and, in its own validate, rejects the name MAXIMO,
 * any name that is already an object in the data dictionary, and any name already in the end point
 * cache. Clearing the name also clears the record's description and url.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import java.rmi.RemoteException;

import psdi.iface.mic.EndPointCache;
import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Validates the resource name and does relationship fill. 
 */
public class FldResourceName extends MAXTableDomain {
	
	public FldResourceName(MboValue mbv) {
		super(mbv);
		setRelationship("JSONRESOURCE", "resourcename=:resourcename");	
		setErrorMessage("fldmbo", "InvalidResourceName");
	}

	/**
	 * Rejects reserved names and names already used by an object or an end point. 
	 */
	public void validate() throws MXException, RemoteException
	{
		MboValue value = getMboValue();
		MboRemote thisMbo = value.getMbo();				
		String resourceName = value.getString();

		if (!value.isNull())
		{
			//Check if the resource name already exist 
			
			if (value.getString().equals("MAXIMO"))
			{
				String[] params = { value.getString() };
				throw new MXApplicationException("iface", "interaction_reserve_name", params); 
			}
						
			MboServerInterface service = getMboValue().getMbo().getMboServer();
			// A name that already has an object definition is refused, e.g. ASSET fails with the
			// parameters MAXOBJECT and ASSET.
			if (service.getMaximoDD().getMboSetInfo(resourceName) != null)
			{
				String[] params = {"MAXOBJECT", resourceName};
				throw new MXApplicationException("system", "duplicatekeyInBaseTable", params);
			}
			// End point names share the same name space, so a match in the end point cache is
			// refused the same way.
			if (EndPointCache.getInstance().getEndPointInfo(resourceName) != null)
			{
				String[] params = {"MAXENDPOINT", resourceName};
				throw new MXApplicationException("system", "duplicatekeyInBaseTable", params);
			}
		} 
		else
		{
			// Blanks the fields that belonged to the old name.
			thisMbo.setValueNull("description", 11L);
			thisMbo.setValueNull("url", 11L);
		}
	}
	
}
