/*
 * Represents an OSLC query record. Loading sets read-only fields by query type and records whether
 * a QBE clause exists. Creation stamps the object structure and owner. Deletion is refused while a
 * workspace layout refers to the query, and appValidate checks the fields each query type needs.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;

import psdi.iface.mic.MicUtil;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class OSLCQuery extends Mbo implements OSLCQueryRemote {

	public OSLCQuery(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void init() throws MXException {
		super.init();
		
		try 
		{
			// isqbeclause is derived from qbeclause below, so users never edit it directly.
			setFieldFlag("isqbeclause", READONLY, true);
			
			if (getString("querytype").equals("appclause") ||
					getString("querytype").equals("script") ||
						getString("querytype").equals("method"))
			{
				setFieldFlag("ispublic", READONLY, true);
			}

			// When qbeclause holds a value, the clause field is locked and isqbeclause is set
			// true; otherwise isqbeclause is reset to false on each load.
			if (!isNull("qbeclause")) 
			{
				setFieldFlag("clause", READONLY, true);
				setValue("isqbeclause", true, NOACCESSCHECK);
			}
			else
			{
				setValue("isqbeclause", false, NOACCESSCHECK);
			}
		} 
		catch (RemoteException e) 
		{
			MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);

			// The remote error is logged and rethrown as an application error, because init
			// declares only MXException.
			throw new MXApplicationException("system", "remote");
		}
	}
	
	public void add() throws MXException, RemoteException 
	{
		MboRemote owner = getOwner();
		
		// Copies intobjectname from the owning record when one exists.
		if (owner != null) setValue("intobjectname", owner.getString("intobjectname"), 11L);
		
		// New queries belong to the creating user, whose name cannot be edited afterwards, and
		// every new query starts private.
		setValue("owner", getUserInfo().getUserName(), 11L);
		setFieldFlag("owner", READONLY, true);
		
		setValue("ispublic", false, 11L);
	}
	
	public void canDelete() throws MXException, RemoteException 
	{
		// Any related WORKSCAPELAYOUT row blocks deletion, and the error names the clause and
		// object structure.
		if (getMboSet("WORKSCAPELAYOUT").count() > 0) 
		{
			String[] params = {getString("clausename"), getString("intobjectname")};
			throw new MXApplicationException("oslc", "queryreferenced", params);
		}
	}
	
	public void appValidate() throws MXException, RemoteException 
	{
		super.appValidate();

		if (getString("querytype").equals("appclause")) 
		{
			/* Check clause name and application */
			if (isNull("clausename"))
			{
				String[] params = { getMboValueInfoStatic("clausename").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			if (isNull("app"))
			{
				String[] params = { getMboValueInfoStatic("app").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
		} 
		else if (getString("querytype").equals("osclause")) 
		{
			/* Check clause name and clause */
			if (isNull("clausename"))
			{
				String[] params = { getMboValueInfoStatic("clausename").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			if (isNull("clause"))
			{
				String[] params = { getMboValueInfoStatic("clause").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
			
			// Filter queries cannot be public, so ispublic is forced false, and an error is raised
			// if it still reads true afterwards.
			if (getBoolean("filter"))
			{
				setValue("ispublic", false, NOACCESSCHECK);
				
				if (getBoolean("ispublic"))
				{
					String[] params = { getMboValueInfoStatic("clausename").getTitle() };
					throw new MXApplicationException("oslc", "filternotpublic", params);
				}
			}
		} 
		else if (getString("querytype").equals("method")) 
		{			
			if (isNull("method"))
			{
				String[] params = { getMboValueInfoStatic("method").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
		} 
		else if (getString("querytype").equals("script")) 
		{
			/* Check scriptname */
			if (isNull("scriptname"))
			{
				String[] params = { getMboValueInfoStatic("scriptname").getTitle() };
				throw new MXApplicationException("oslc", "missingrequired", params);
			}
		} else
		{
			// Any querytype other than the four known ones, including an empty one, is reported as
			// a missing required query type.
			String[] params = { getMboValueInfoStatic("querytype").getTitle() };
			throw new MXApplicationException("oslc", "missingrequired", params);
		}
	}
}
