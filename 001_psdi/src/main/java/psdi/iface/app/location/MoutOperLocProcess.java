/*
 * Decides which outbound LOCATIONS records go out and enriches those that do. checkBusinessRules
 * first restores certain spec rows through handleLocationSpec. It then keeps only the five listed
 * internal location types and copies the classification hierarchy path into the overrides. When
 * the lochier context property is set, createJSON builds a "json" entry listing each system the
 * location belongs to, with its hierarchy paths. processDesc turns those paths into
 * description-and-link entries keyed by location, and subclasses reuse it while overriding
 * createJSON.
 */
package psdi.iface.app.location;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.LocalURIGenerator;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.app.location.LocHierarchyCache;
import psdi.app.location.LocationCache;
import psdi.app.location.LocationInfo;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboConstants;
import psdi.server.MXServer;
import psdi.util.MXException;

public class MoutOperLocProcess extends MicSetOut
{
    public MoutOperLocProcess() throws MXException, RemoteException
    {
    }

    /**
     * checkBusinessRules to create specification
     * 
     * @mbo, the business object
     * @ovrdColValueMap, the column override value map
     * 
     * @returns, CHECKOK if the business rule is valid, STOPPROCESSING if the business rule is not valid
     */

    public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,Map<String, Object> ovrdColValueMap)
        throws MXException, RemoteException
    {
    	INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
    	if(mbo.getName().equalsIgnoreCase("LOCATIONS"))
    	{
      		handleLocationSpec(mbo);
    		String locType  = MXServer.getMXServer().getMaximoDD().getTranslator().toInternalString("LOCTYPE",mbo.getString("TYPE"));
    		if(locType==null) {
    			// A TYPE value with no internal LOCTYPE translation ends processing with 2 and
    			// skips the superclass checks, as does any type outside the list below.
    			return 2;
    		}
    		if((!locType.equals("OPERATING"))&&(!locType.equals("HOLDING"))&&(!locType.equals("SALVAGE"))&&(!locType.equals("VENDOR"))&&(!locType.equals("REPAIR")))
    		{
    			return 2;
    		}
    		else
    		{
        		if (!mbo.isNull("CLASSSTRUCTUREID"))
        		{
        			// The override takes the hierarchy path of the related classification only
        			// when a classification is set.
        			ovrdColValueMap.put("HIERARCHYPATH", mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
        		}
        		if(IntegrationContext.getCurrentContext() != null && IntegrationContext.getCurrentContext().getStringProperty("lochier") !=null)
        		{
        			createJSON(mbo,ovrdColValueMap);
        		}
    		}
    	}
    	INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
    	
    	return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
    }
    
    
    protected void createJSON(MboRemote mbo, Map<String, Object> ovrdColValueMap)  throws RemoteException, MXException 
    {
    	String location = mbo.getString("location");
    	String siteid = mbo.getString("siteid");
    	Set<String> sysSet = LocHierarchyCache.getInstance().getSystemsForLocSite(siteid, location);
    	JSONArray jsonArray = new JSONArray();
    	
    	Map<String, Object> jsonMap = new HashMap<String, Object>();
    	jsonMap.put("associatedsystems",jsonArray);
    	// The entry is stored before it is filled, so a location that belongs to no system gets an
    	// empty associatedsystems array.
    	ovrdColValueMap.put("json", jsonMap);
    	if(sysSet != null && sysSet.size() >0)
    	{
            for(String systemid:sysSet)
    		{
            	JSONObject jo = new JSONObject();
				jsonArray.add(jo);
				jo.put("systemid",systemid);
                LocationInfo locInfo = LocHierarchyCache.getInstance().getLocationHierarchyPathInfo(siteid, systemid, location);
                jo.put("hpath",locInfo.gethPaths());
                jo.put("children", locInfo.hasChildren());
                JSONObject mapDesc = processDesc(mbo,locInfo.gethPaths());
    			
    			// Descriptions accumulate across systems. On a repeated location key, the entry
    			// already gathered overwrites the new one.
    			JSONObject mapDesc1 = (JSONObject) jsonMap.get("locationdesc");
    			if(mapDesc != null)
    			{
    				if(mapDesc1 != null)
    				{
    					mapDesc.putAll(mapDesc1);
    				}
    				jsonMap.put("locationdesc", mapDesc);
    			}
    		}
    	}
    }

	/**
	 * Returns a JSON object with one entry per location named in any path. Each entry holds the
	 * description from the location cache and an href built by LocalURIGenerator from siteid,
	 * location and this structure's name. A location in several paths is looked up again but keeps
	 * one entry. Empty paths give an empty object, never null.
	 */
	protected JSONObject processDesc(MboRemote mbo, List<List<String>> hPaths) throws RemoteException, MXException
	{
		String desc=null;
		
		JSONObject jo = new JSONObject();
        if(hPaths.size() > 0)
        {
        	for(List<String> hPath:hPaths)
        	{
        		for(String s:hPath)
        		{		
        			desc = LocationCache.getInstance().getDescForLocSite(mbo.getString("siteid"),s,mbo.getUserInfo());
        			Map<String,Object> keyValueMap = new HashMap<String,Object>();
    				keyValueMap.put("siteid", mbo.getString("siteid"));
    				keyValueMap.put("location", s);
        			LocalURIGenerator lug = new LocalURIGenerator();
            		String uri = lug.getURI(keyValueMap,this.getMosName());
        			JSONObject joC = new JSONObject();
        			joC.put("href",uri);
    				joC.put("desc", desc);
    				jo.put(s,joC);
        		}
        	}
        }
		return jo;
	}
    /**
     * Walks LOCATIONSSPECCLASS by index until getMbo returns null. It acts only on rows that are
     * new, marked for deletion and linked to an old spec through oldSpecMarkedUnDeleted.
     */
    public void handleLocationSpec(MboRemote mbo) throws MXException, RemoteException
    {
    	MboSetRemote newLocSpecSet = mbo.getMboSet("LOCATIONSSPECCLASS");
    	SpecificationMbo specMbo=(SpecificationMbo)null;
    	// Undelete new spec rows that were marked deleted while an older spec was restored
    	int index=0;
    	while((specMbo=(SpecificationMbo)newLocSpecSet.getMbo(index))!=null) {
    		if(specMbo.toBeDeleted()) {
    			if(specMbo.isNew()) {
    				if(specMbo.oldSpecMarkedUnDeleted!=null) {
    					specMbo.undelete();
    					specMbo.setFlag(MboConstants.READONLY, true);
    				}
    			}
    		}
    		++index;
    	}
    }
}
