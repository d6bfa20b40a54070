package com.ibm.tivoli.maximo.oslc.provider.action;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;
import com.ibm.tivoli.maximo.oslc.provider.OslcResourceResponse;
import com.ibm.tivoli.maximo.oslc.provider.RESTActionHandler;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import psdi.iface.mos.ConversionUtil;
import psdi.mbo.MboSetInfo;
import psdi.mbo.MboValueInfo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.mbo.NonPersistentMboSetRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXFormat;

/*
 *  Action to handle virtual mbo calls.
 */
public class VirtualMboActionHandler extends RESTActionHandler 
{

	public boolean isGET ()  { return (true);}
	
	private OslcRequest oslcRequest = null;
			
	//***************************************************************************
	//	Generic action invocation call.
	//***************************************************************************
	public OslcResourceResponse action (OslcRequest request,byte[] actionData) throws MXException, RemoteException
	{
		oslcRequest = request;
		boolean contentLocalized = request.isContentLocalized();
		
		if ( mbo != null)
		{
			//The virtual mbo set starts empty, so setup() is used to create the mbo.
			
			NonPersistentMboSetRemote msr = 
			(NonPersistentMboSetRemote)mbo.getMboSet(actionInfo.getName());
			
			NonPersistentMboRemote npMbo = (NonPersistentMboRemote)msr.setup();
			
			if ( npMbo == null)
			{
				return(null);
			}	
				
			
			MboSetInfo mboSetInfo = msr.getMboSetInfo();	
			
			if ( actionData != null && actionData.length > 0)
			{
				// Create a JSON object from the request data
				JSONObject resJO = OslcUtils.bytesToJSONObject(actionData);
				
				@SuppressWarnings("unchecked")
				Set<Map.Entry<String, Object>> set = resJO.entrySet();
				
				// Values are set with access checks and validation skipped (6L)
				for (java.util.Map.Entry<String, Object> entry : set) 
				{
				   	String attributeName = entry.getKey();
				   	Object o = entry.getValue();
				   
				   	MboValueInfo mvi =  mboSetInfo.getMboValueInfo( attributeName.toUpperCase());
				   	if ( mvi == null)
				   	{
				   		throw new MXApplicationException("system", "noattribute", new String[] {attributeName, npMbo.getName()});
				   	}
				   	int maxType = mvi.getTypeAsInt();
				   
					if ( o == null)
					{
						npMbo.setValueNull(attributeName);
					}
					else if ( contentLocalized && o instanceof String)
				  	{
						//  The value is a localized string, so it is converted back into the
						//  proper type using Maximo's conversion utilities.
						//  For type boolean the locale string versions are expected.
						//  
						if ( maxType == 9 || maxType == 8 ||  
							maxType == 10 ||  maxType == 11  )
						{
							double d = MXFormat.stringToDouble((String)o,request.getUserInfo().getLocale());
							npMbo.setValue(attributeName,d,6L);
						}
						else if ( maxType == 6 ||  maxType == 7 ||  
						maxType == 19  )
						{
							long l = MXFormat.stringToLong((String)o,request.getUserInfo().getLocale());
							npMbo.setValue(attributeName,l,6L);
						}
						else if ( maxType == 12)
						{
							boolean b = MXFormat.stringToBoolean((String)o,request.getUserInfo().getLocale());
							npMbo.setValue(attributeName,b,6L);
						}
						else if ( maxType == 3  || maxType == 4  || 
						maxType == 5  )
						{
							Date d = MXFormat.stringToDateTime((String)o,request.getUserInfo().getLocale());
							npMbo.setValue(attributeName,d,6L);
						}
						else
						{
							npMbo.setValue(attributeName,(String)o,6L);
						}
				   }
				   else
				   {
						//Values already typed by the JSON parser
						if ( maxType == 9 || maxType == 8 ||  
							maxType == 10 ||  maxType == 11  )
						{
							double d = 0;
							
							//We can get a double,integer,long or short depending on how the
							// json is processed.  We need to convert note that for all 
							// we don't use instanceOf object since this could be a boolean
							if ( o instanceof Double )
							{
								d = (Double)o;
							}
							else if ( o instanceof Long )
							{
								d = (Long)o;
							}
							else if ( o instanceof Integer )
							{
								d = (Integer)o;
							}
							else if ( o instanceof Short )
							{
								d = (Short)o;
							}
							npMbo.setValue(attributeName,d,6L);
						}
						else if ( maxType == 6 ||  maxType == 7 ||  
							maxType == 19  )
						{
							long l = 0;
							if ( o instanceof Long )
							{
								l = (Long)o;
							}
							else if ( o instanceof Integer )
							{
								l = (Integer)o;
							}
							else if ( o instanceof Short )
							{
								l = (Short)o;
							}
							npMbo.setValue(attributeName,l,6L);
						}
						else if ( maxType == 12)
						{
							boolean b = ((Boolean)o).booleanValue();
							npMbo.setValue(attributeName,b,6L);
						}
						else if ( maxType == 3  || maxType == 4  || 
						maxType == 5  )
						{
							Date d = ConversionUtil.stringToDate((String)o);
							npMbo.setValue(attributeName,d,6L);
						}
						else
						{
							npMbo.setValue(attributeName,(String)o,6L);
						}
					}
				}
				
				npMbo.validate();	
				msr.execute();
			}
		}
		return(null);
	}
}
