/*
 * Returns validation results for object-level and attribute-level formulas, run as the system user
 * obtained from the SECURITY service. An objectname where parameter narrows both checks to that
 * object, and each result is then wrapped under the object name. Without that parameter, the
 * formulas of every object are validated and the results are set as returned.
 */
package com.ibm.tivoli.maximo.oslc.provider.bus;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.expression.FormulaUtils;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

public class FormulaResourceHandler extends BaseResourceHandler
{

    public FormulaResourceHandler(BusResourceInfo resInfo, String contextURI)
    {
        super(resInfo, contextURI);
    }

    public BusResource handleRequest(ResourceContext resCtx, BusRequest request)
        throws MXException, RemoteException
    {
    	UserInfo userInfo = null;
    	SecurityService secServ = (SecurityService) MXServer.getMXServer().lookup("SECURITY");
		userInfo = secServ.getSystemUserInfo();
		BusResource map = createThisResource(false);
		Map<String, String[]> where = request.getWhere();
		String objectName = null;
		if (where != null && where.containsKey("objectname"))
		{
			// Only the first value of the objectname parameter is used.
			objectName = where.get("objectname")[0];
		}
		
		if (objectName != null)
		{
			JSONObject objectFormula = FormulaUtils.validateObjectFormulasForObject(userInfo, objectName);
			JSONObject object = new JSONObject();
			// The wrapping keys the single object's result by its name; for example, a request for
			// objectname ASSET yields an objectformula of the form {ASSET: result}.
			object.put(objectName, objectFormula);
			map.setProperty("objectformula", object);
			JSONObject attrFormula = FormulaUtils.validateAttrFormulasForObject(userInfo, objectName);
			JSONObject attrObject = new JSONObject();
			attrObject.put(objectName, attrFormula);
			map.setProperty("attrformula", attrObject);
		}
		else
		{
			JSONObject objectFormula = FormulaUtils.validateObjectFormulas(userInfo);
			map.setProperty("objectformula", objectFormula);
			JSONObject attrFormula = FormulaUtils.validateAttrFormulas(userInfo);
			map.setProperty("attrformula", attrFormula);
		}
		
        return map;
    }

    
}
