/*
 * Validates a key map string such as "A=B&C='x'" on a record that names a link structure, a source
 * object and a target object. Null values and records marked for deletion are skipped. Otherwise
 * each "&"-separated pair is checked: the part before "=" must be an attribute of the target
 * object in the data dictionary. The part after "=" must be an attribute of the source object
 * unless it starts with a quote.
 */
package com.ibm.tivoli.maximo.oslc.provider.app;

import java.rmi.RemoteException;
import java.util.StringTokenizer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.mbo.MboValueInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This class is used to validate keymap of Oslcresource object
 */

public class FldKeyMap extends MboValueAdapter
{

	public FldKeyMap(MboValue mbv) throws MXException
	{
		super(mbv);
	}

	public void validate() throws MXException, RemoteException
	{
		super.validate();
		
		if (getMboValue().isNull())
			return;
		
		
		
		MboRemote mbo =  getMboValue().getMbo();
		
		// A record marked for deletion skips every check, including the required-field checks.
		if(mbo.toBeDeleted())
			return;
		
		// The required fields are checked in the order linkosname, sourceobject, targetobject, so
		// only the first missing one is reported, by its title.
		if (mbo.isNull("linkosname")) //$NON-NLS-1$ 
	    {   
			String[] params = new String[]
			{ mbo.getMboValueInfoStatic("linkosname").getTitle() }; //$NON-NLS-1$ 
			throw new MXApplicationException("oslc", "missingrequired", params); //$NON-NLS-1$
		
		}
		
		if (mbo.isNull( "sourceobject")) //$NON-NLS-1$
		{
			String[] params = new String[]
			{ mbo.getMboValueInfoStatic("sourceobject").getTitle() }; //$NON-NLS-1$
			throw new MXApplicationException("oslc", "missingrequired", params); //$NON-NLS-1$
		}
		 
		if (mbo.isNull("targetobject")) //$NON-NLS-1$
		{
			String[] params = new String[]
			{ mbo.getMboValueInfoStatic("targetobject").getTitle() }; //$NON-NLS-1$ 
			throw new MXApplicationException("oslc", "missingrequired", params); //$NON-NLS-1$
		}
		
		
		// validation end.
		
		// Keymap start
		StringTokenizer strtk = new StringTokenizer(getMboValue().getString(),"&"); //$NON-NLS-1$
		// StringTokenizer returns no empty tokens, so "A=B&&C=D" is checked as two pairs. For
		// "A=B&C='x'", "A=B" checks A in the target and B in the source, while "C='x'" checks only
		// C.
		while (strtk.hasMoreTokens())
        {        
          String token = strtk.nextToken();
          
          // A token without "=" fails the whole value with a format error.
          if (token.indexOf("=") == -1) //$NON-NLS-1$
        	  throw new MXApplicationException("oslc", "invalikeymapformat");  //$NON-NLS-1$ $NON-NLS-2$
              
          // The token is split at its first "=", so for "A=B=C" the key is "A" and the value is
          // "B=C".
          String key = token.substring(0, token.indexOf("=")); //$NON-NLS-1$
          MboValueInfo mvi = MXServer.getMXServer().getMaximoDD()
		  		 .getMboSetInfo(mbo.getString("targetobject")).getMboValueInfo(key); //$NON-NLS-1$	            
          if (mvi == null) {
   
			  String[] params = new String[] { key }; 
			  throw new MXApplicationException("iface", "InvalidColumn",params); //$NON-NLS-1$
		   }
          
          String value = token.substring(token.indexOf("=") + 1);//$NON-NLS-1$
          
          // a quoted literal is not a source column
          if (value.startsWith("'"))  //$NON-NLS-1$
        	  continue;
   
          // The source check uses the value as written, with no trimming, so "A= B" looks up " B".
          mvi = MXServer.getMXServer().getMaximoDD()
	  		 .getMboSetInfo(mbo.getString("sourceobject")).getMboValueInfo(value); //$NON-NLS-1$
  
         if (mvi == null) {
             
	      String[] params = new String[] { value };
	      throw new MXApplicationException("iface", "InvalidColumn",params); //$NON-NLS-1$
         }
	       
        }
          
		
	}
	
}
