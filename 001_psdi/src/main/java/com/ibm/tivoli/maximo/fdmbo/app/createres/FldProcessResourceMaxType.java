/*
 * Reacts to a change of an attribute's Maximo data type by filling in its length and scale and
 * deciding whether the date fields may be edited. AMOUNT, INTEGER and SMALLINT take their sizes
 * from system variables. GL asks the configure service, LONGALN uses a fixed 32000, and any other
 * type reads the DUMMY_TABLE column named DUMMY_ plus the type. DATETIME, DATE and TIME take their
 * default date settings from the owner's resource type through the resource cache; other types get
 * their date fields cleared and locked.
 */
package com.ibm.tivoli.maximo.fdmbo.app.createres;

import com.ibm.tivoli.maximo.fdmbo.JSONResourceCache;
import com.ibm.tivoli.maximo.fdmbo.ResourceTypeInfo;

import java.rmi.RemoteException;

import psdi.app.configure.ConfigureServiceRemote;
import psdi.configure.UpgConstants;
import psdi.mbo.ALNDomain;
import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FldProcessResourceMaxType extends ALNDomain implements UpgConstants, MboConstants {
	
	public FldProcessResourceMaxType(MboValue mbv) {
		super(mbv);
		setDomainId("MAXTYPE");
	}
	
	public void action() throws MXException, RemoteException
	{
		super.action();
		MboRemote mbo = (MboRemote)getMboValue().getMbo();
		
		//If you are doing de-select then set all to NULL
		if (getMboValue().isNull())
		{
			// Clearing the type zeroes length and scale and locks them, along with both date
			// fields.
			mbo.setValue("length", 0, 11L);
			mbo.setValue("scale", 0, 11L);
			mbo.setFieldFlag("length", READONLY, true);
			mbo.setFieldFlag("scale", READONLY, true);
			mbo.setValueNull("dateformattype", 11L);
			mbo.setValueNull("dateformat", 11L);
			mbo.setFieldFlag("dateformattype", READONLY, true);
			mbo.setFieldFlag("dateformat", READONLY, true);
			return;
		}
		
		String maxtype = getMboValue().getString();
		
		if (maxtype.equals("AMOUNT")) 
		{
			// The system variable is read as a string and passed straight through, with an empty
			// string when it has no value.
			mbo.setValue("length", ((Mbo)mbo).getMboServer().getMaxVar().getString("AMTLENGTH", ""), 11L);
			mbo.setValue("scale",  ((Mbo)mbo).getMboServer().getMaxVar().getString("AMTSCALE", ""),11L);
		} 
		else if (maxtype.equals("INTEGER"))
		{
			mbo.setValue("length",((Mbo)mbo).getMboServer().getMaxVar().getString("INTEGERLENGTH",""),11L);
			mbo.setValue("scale","0",11L);
		}
		else if (maxtype.equals("SMALLINT"))
		{
			mbo.setValue("length",((Mbo)mbo).getMboServer().getMaxVar().getString("SMALLINTLENGTH",""),11L);	
			mbo.setValue("scale","0",11L);
		}
		else if (maxtype.equals("GL"))
		{ 
			// GL length depends on the configured account structure, so it is requested from the
			// CONFIGURE service for this user.
			ConfigureServiceRemote cfgserv = (ConfigureServiceRemote) MXServer.getMXServer().lookup("CONFIGURE");
			int glLength = cfgserv.getGLMaxtypeLengthFromGLConfigure(mbo.getUserInfo());
			mbo.setValue("length",glLength,11L);	
			mbo.setValue("scale",0,11L);
		}
		else if (maxtype.equals("LONGALN"))
		{
			//Long ALN max length is always 32000
			mbo.setValue("length",32000,11L);	
			mbo.setValue("scale",0,11L);
		}
		else
		{
			// For example, type ALN reads column DUMMY_ALN, and both length and scale come from
			// that column's data dictionary entry.
			int dummyLength = MXServer.getMXServer().getMaximoDD().getMboSetInfo("DUMMY_TABLE").getMboValueInfo("DUMMY_" + maxtype).getLength();
			int dummyScale = MXServer.getMXServer().getMaximoDD().getMboSetInfo("DUMMY_TABLE").getMboValueInfo("DUMMY_" + maxtype).getScale();
			mbo.setValue("length",dummyLength,11L);	
			mbo.setValue("scale",dummyScale,11L);
		}
		
		//Set the date time attributes based on the JSONResourceType
		if (maxtype.equals("DATETIME") ||
				maxtype.equals("DATE")  ||
				maxtype.equals("TIME") )
		{
			// The default format comes from the cached settings of the resource type held on the
			// owning record.
			ResourceTypeInfo resourceTypeInfo = JSONResourceCache.getInstance().getResourceTypeInfo(mbo.getOwner().getString("resourcetype"));
			mbo.setValue("dateformattype", resourceTypeInfo.getDateFormatType(),11L);
			mbo.setValue("dateformat", resourceTypeInfo.getDateFormat(), 11L);
			mbo.setFieldFlag("dateformattype", 	READONLY, false);
			
			// Only the Custom format type unlocks the pattern; any other type keeps the copied
			// pattern read-only.
			if (resourceTypeInfo.getDateFormatType().equals("Custom"))
				mbo.setFieldFlag("dateformat", 	READONLY, false);
			else
				mbo.setFieldFlag("dateformat", 	READONLY, true);
		
		}
		else
		{
			// Non-date types carry no date settings, so both are blanked and locked.
			mbo.setValueNull("dateformattype", 11L);
			mbo.setValueNull("dateformat", 11L);
			mbo.setFieldFlag("dateformattype", 	READONLY, true);
			mbo.setFieldFlag("dateformat", 		READONLY, true);
			
		}
		
	}
}
