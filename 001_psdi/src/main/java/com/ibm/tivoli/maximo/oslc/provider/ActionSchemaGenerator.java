package com.ibm.tivoli.maximo.oslc.provider;

import com.ibm.json.java.JSONObject;

import psdi.iface.webservices.action.MethodInfo;
import psdi.iface.webservices.action.ParamInfo;
import psdi.iface.webservices.action.SimpleJavaTypeMapper;
import psdi.util.MXException;

/**
 * Implementation of this class will generate an action schema for a
 * MethodInfo class that represents an action in the Maximo app registry.
 *
 */
public class ActionSchemaGenerator
{
	private MethodInfo methodInfo = null;
	
	/**
	 * Constructor
	 * @param methodInfo
	 */
	public ActionSchemaGenerator(MethodInfo methodInfo)
	{
		this.methodInfo = methodInfo;
	}

	/**
	 * Method to generate the JSON Schema for the ActionSchema
	 * @return Generated JSON schema 
	 * @throws MXException
	 */
	public JSONObject generateSchema() throws MXException
	{
		ParamInfo[] params = this.methodInfo.getParameters();
		
		JSONObject js = null;
		JSONObject propJs = null;
		
		if(params != null && params.length > 0)
		{
			for(ParamInfo pi : params)
			{
				Class paramType = pi.getParamType();
				
				//these are handled automatically
				if(pi.isParamUserInfo() || pi.isParamMXTransaction() || pi.isParamHttpRequest())
					continue;
				
				if(pi.isParamByteArray())
				{
					if(js == null)
					{
						//first param for this operation, generate root of schema
						
						js = new JSONObject();
						
						js.put("title", this.methodInfo.getMethod().getName());
						js.put("$schema","http://json-schema.org/draft-04/schema#");
						js.put("description", "Request schema for " + this.methodInfo.getMethod().getName());
						
						propJs = new JSONObject();
						js.put("properties",propJs);
						
					}
					
					JSONObject prop = new JSONObject();
					prop.put("type", "string");
					
					propJs.put(pi.getParamName(), prop);
					
					continue;
				}
				
				if(pi.isParamMbo() || pi.isParamList() || pi.isParamMap())
				{
					//schema for mbos, lists and maps not supported yet
					continue;
				}
				
				if(js == null)
				{
					//first param for this operation, generate root of schema
					
					js = new JSONObject();
					
					js.put("title", this.methodInfo.getMethod().getName());
					js.put("$schema","http://json-schema.org/draft-04/schema#");
					js.put("description", "Request schema for " + this.methodInfo.getMethod().getName());
					
					propJs = new JSONObject();
					js.put("properties",propJs);
					
				}
				
				//simple types like strings, dates, integers are supported
				String sType = SimpleJavaTypeMapper.getSchemaType(paramType);
				
				if(sType != null)
					sType = sType.substring("xsd:".length());
				else
					continue;
				
				JSONObject prop = new JSONObject();
				
				if(sType.indexOf("date") >= 0)
				{
					prop.put("type", "string");
					prop.put("subType", sType);
				}
				else
				{
					prop.put("type", sType);
				}
				
				propJs.put(pi.getParamName(), prop);
				
			}
		}
		
		return js;
	}
}
