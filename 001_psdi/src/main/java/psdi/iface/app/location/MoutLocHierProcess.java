/*
 * For outbound LOCHIERARCHY records, adds a "json" override whose locdesc entry holds the
 * location's description from the location cache, then returns the superclass's business-rule
 * result.
 */
package psdi.iface.app.location;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.app.location.LocationCache;
import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MoutLocHierProcess extends MicSetOut
{
    public MoutLocHierProcess() throws MXException, RemoteException
    {
    }

    public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,Map<String, Object> ovrdColValueMap)
            throws MXException, RemoteException
    {
    	
      	INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
      	// The name test ignores case; other record types go straight to the superclass checks.
      	if(mbo.getName().equalsIgnoreCase("LOCHIERARCHY"))
      	{

            createJSON(mbo, ovrdColValueMap);
      	}
      	INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
      	return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
    }
    
	protected void createJSON(MboRemote mbo,
			Map<String, Object> ovrdColValueMap) throws RemoteException,
			MXException {
		String location = mbo.getString("location");
		String siteid = mbo.getString("siteid");
		// When isBotcInstalled is true, no json entry is added at all.
		if (!MXServer.isBotcInstalled()) {
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			jsonMap.put("locdesc", LocationCache.getInstance()
					.getDescForLocSite(siteid, location, userInfo));
			ovrdColValueMap.put("json", jsonMap);
		}
	}
}
