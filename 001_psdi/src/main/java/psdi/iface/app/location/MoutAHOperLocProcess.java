/*
 * Adds asset-health figures to the "json" override of outbound location records, and supplies a
 * prepared query that picks one level of a system's location hierarchy. nextLevelLocChildren turns
 * a search term and a saved query into a filter through getSubselectWhere. It stores that filter
 * as the "inwhere" integration-context property, along with "osname", and sets the where clause of
 * the location set. When those locations are later serialized, checkBusinessRules calls
 * createJSON, and its health queries read the same two properties back. The health values
 * therefore follow the filter only when the query ran first in the same integration context.
 * Descriptions and links come from the inherited processDesc.
 */
package psdi.iface.app.location;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.provider.MaxSavedQueryProcessor;
import com.ibm.tivoli.maximo.oslc.provider.PreparedQuery;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import psdi.app.location.LocHierarchyCache;
import psdi.app.location.LocationInfo;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MicUtil;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class MoutAHOperLocProcess extends MoutOperLocProcess
{
	String userWhere;
    public MoutAHOperLocProcess() throws MXException, RemoteException
    {
    }
    /**
     * checkBusinessRules to create specification
     * 
     * @mbo, the business object
     * @ovrdColValueMap, the column override value map
     * 
     * @returns, CHECKOK if the business rule is valid, STOPPROCESSING if the
     * business rule is not valid 
     */

    public int checkBusinessRules(MboRemote mbo,MosDetailInfo mosDetInfo, Map<String, Object> ovrdColValueMap)
            throws MXException, RemoteException {

    	// createJSON runs before the superclass checks. For a LOCATIONS record with the lochier
    	// property and an accepted type, the superclass calls createJSON again. Dynamic dispatch
    	// sends that call to this override, which replaces the json entry with a freshly built
    	// one.
    	INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
    	createJSON(mbo,ovrdColValueMap);
    	INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
    	// The superclass result is passed on unchanged. A record it rejects by location type is
    	// still rejected, even though its json was already built here.
    	return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
    }

    /**
     * Acts only on records based on LOCATIONS. With the lochier context property set, it lists
     * each system the location belongs to. Each system entry holds the system health, the
     * hierarchy paths, a parallel array of per-location health values and the children flag.
     * Without lochier, it adds one health value for the location within the record's own system.
     */
    protected void createJSON(MboRemote mbo, Map<String, Object> ovrdColValueMap) throws RemoteException, MXException 
    {
    	if(!mbo.isBasedOn("LOCATIONS"))
    	{
    		return ;
    	}
    	String location = mbo.getString("location");
    	String siteid = mbo.getString("siteid");
    	Map<String, Object> jsonMap = new HashMap<String, Object>();
    	if(IntegrationContext.getCurrentContext() != null && IntegrationContext.getCurrentContext().getStringProperty("lochier") !=null)
    	{
    		Set<String> sysSet = LocHierarchyCache.getInstance().getSystemsForLocSite(siteid, location);
    		JSONArray jsonArray = new JSONArray();
    		jsonMap.put("associatedsystems",jsonArray);
    		// The entry is stored before any system is added, so a location that belongs to no
    		// system still gets an empty associatedsystems array.
    		ovrdColValueMap.put("json", jsonMap);
    		if(sysSet != null && sysSet.size() >0)
    		{
                for(String systemid:sysSet)
    			{
                	JSONObject jo = new JSONObject();
    				jsonArray.add(jo);
    				jo.put("systemid",systemid);
    				jo.put("systemassethealth", getSystemAssetHealth(systemid, siteid));
                                LocationInfo locInfo = LocHierarchyCache.getInstance().getLocationHierarchyPathInfo(siteid, systemid, location);
                                List<List<String>> hpaths = locInfo.gethPaths();
                                jo.put("hpath",hpaths);
                                JSONArray locAssetHealths = new JSONArray();
                                // Each hierarchy path yields an inner array of health values in
                                // the same order. For example, the path [ROOT, AREA, PUMPLOC]
                                // becomes [h(ROOT), h(AREA), h(PUMPLOC)]. Each value is the lowest
                                // health of the assets whose location has that location as an
                                // ancestor, or null when no asset matches.
                                for(List hpath:hpaths) {
                                    JSONArray locAssetHealth = new JSONArray();
                                    for(Object loc:hpath) {
                                        locAssetHealth.add(getLocationAssetHealth((String)loc,systemid, siteid));
                                    }
                                    locAssetHealths.add(locAssetHealth);
                                }
                                jo.put("locassethealth", locAssetHealths);
                                jo.put("children", locInfo.hasChildren());
                                // Descriptions merge across systems. If one system has the path
                                // [A, B] and another has [C, B], locationdesc ends up holding A, B
                                // and C. On a shared key, the entry from the earlier system wins,
                                // because mapDesc1 is copied over the new map.
                                JSONObject mapDesc = processDesc(mbo,locInfo.gethPaths());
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
    	else
    	{
    		// Without lochier, the system comes from the record itself. When that value is blank,
    		// it comes from the owner record; a blank value with no owner is passed on as it is.
    		String systemid = mbo.getString("systemid");
    		if((systemid == null || systemid.length() ==0) && mbo.getOwner() != null)
    		{
    			systemid = mbo.getOwner().getString("systemid");
    		}
    		jsonMap.put("locassethealth", getLocationAssetHealth(location,systemid, siteid));
    		ovrdColValueMap.put("json", jsonMap);
    	}
    	
    }
    /**
     * Lowest assethealth among assets whose location is in the system's hierarchy at the site. A
     * non-empty "inwhere" context property further limits it, read as the osname context property
     * says: an asset clause, a locations clause, or a workorder clause. With
     * no matching asset, min yields SQL NULL, so the result is null either way.
     */
    private String getSystemAssetHealth(String systemid,String siteid ) throws MXException, RemoteException
    {
    	String  sql=null;
    	ResultSet rs = null;
    	PreparedStatement stmt= null;
		try {
			String inWhere = (String) IntegrationContext.getCurrentContext().getProperty("inwhere");
			String osName = (String) IntegrationContext.getCurrentContext().getProperty("osname");
			if(inWhere != null && inWhere.length() > 0)
			{
				if("MXAPIOPERLOC".equals(osName))
				{
					inWhere = "location in (select location from locations where " + inWhere + ")";
				}
				else if("MXAPIWODETAIL".equals(osName))
				{
					// The workorder subselect reuses :1, so only workorders at the same site
					// count.
					inWhere = "assetnum in (select assetnum from workorder where assetnum is not null and siteid=:1 and " + inWhere + ")";
				}
				// The filtered form keeps the same joins as the unfiltered one and only adds the
				// asset restriction, so both forms bind the same two parameters.
				sql= "select min(a.assethealth) from asset a, lochierarchy l where a.assetid in (select assetid from asset where "+inWhere+") and l.location=a.location and l.siteid=a.siteid and a.siteid=:1 and l.systemid=:2";
			}
			else
			{
				sql = "select min(a.assethealth) from asset a, lochierarchy l where l.location=a.location and l.siteid=a.siteid and a.siteid=:1 and l.systemid=:2" ;
			}
			SqlFormat sqf = new SqlFormat(sql);
			sqf.setObject(1, "lochierarchy", "siteid", siteid);
			sqf.setObject(2, "lochierarchy", "systemid", systemid);
			// The connection is taken under the process user's connection key. The finally block
			// releases it on every path, including the SQL error path.
			Connection con =MXServer.getMXServer().getDBManager().getConnection(getUserInfo().getConnectionKey());
			stmt = con.prepareStatement(sqf.format());
			rs = stmt.executeQuery();
			if(!rs.next())
			{
				return null;
			}
			return rs.getString(1);
		}
		catch(SQLException e)
		{
			if( MicUtil.INTEGRATIONLOGGER.isErrorEnabled() )
			{
				MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
			}
			// The SQL error code becomes the message parameter of the system/sql error, and the
			// original exception is kept as its cause.
			Object params[] = { (new Integer(e.getErrorCode()).toString()) };
			throw new MXSystemException("system", "sql", params, e);
		}
		finally
		{
			MXServer.getMXServer().getDBManager().freeConnection(getUserInfo().getConnectionKey());
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(stmt != null)
				{
					stmt.close();
				}
			}
			catch (Exception ex)
			{
				
			}
		}
    }
    
    /**
     * Lowest assethealth among the site's assets whose location is in the system's hierarchy and
     * has the given location as an ancestor in locancestor. Unlike getSystemAssetHealth, it
     * tolerates a missing integration context. The osname property decides how a non-empty inwhere
     * narrows the assets; any other osname adds no clause.
     */
    private String getLocationAssetHealth(String location,String systemid, String siteid)  throws MXException, RemoteException
    {
    	String  sql=null;
    	ResultSet rs = null;
    	PreparedStatement stmt= null;
		try
		{
                    IntegrationContext ctx = IntegrationContext.getCurrentContext();
                    String inWhere = ctx == null ? null : (String) ctx.getProperty("inwhere");
                    String osName = ctx == null ? null : (String) ctx.getProperty("osname");
                    sql = "select min(a.assethealth) from asset a, locancestor la, lochierarchy lh" + " where a.siteid = la.siteid" + " and a.siteid=lh.siteid " + " and a.location = la.location"
							+ " and a.location=lh.location " + " and a.siteid=:1" + " and lh.systemid=:2"
							+ " and la.ancestor = :3";
                    if(inWhere != null && inWhere.length() > 0)
                        {
                            if(osName.equals("MXAPIASSET"))
                            {
                                sql = sql + " and a.assetid in (select assetid from asset where "+ inWhere+")";
                            } 
                            else if(osName.equals("MXAPIOPERLOC"))
                            {
                                inWhere = "(select location from locations where " + inWhere+")";
                                // For locations, an asset counts when its location lies below or
                                // above any matching location within the same system. This keeps
                                // health values both on the branches under a match and on the path
                                // leading up to it.
                                sql = sql + " and (a.location in (select distinct location from locancestor where systemid=:4 and ancestor in "+inWhere+")" +
                                		" or a.location in (select distinct ancestor from locancestor where systemid=:5 and location in "+inWhere+"))";                            
                            } 
                            else if(osName.equals("MXAPIWODETAIL"))
                            {
                                // Assets are narrowed to those named on matching workorders of the
                                // same site, again through :1.
                                sql = sql + " and a.assetid in (select assetid from asset where assetnum in " + "(select assetnum from workorder where assetnum is not null and siteid=:1 and " + inWhere + "))";
                            }
                        }
                    
                    SqlFormat sqf = new SqlFormat(sql);
                    sqf.setObject(1, "lochierarchy", "siteid", siteid);
                    sqf.setObject(2, "lochierarchy", "systemid", systemid);
                    // :3 is the location whose subtree is measured, typed as locancestor.ancestor.
                    sqf.setObject(3, "locancestor", "ancestor", location);
                    if(inWhere != null && inWhere.length() > 0)
                    {
                        // :4 and :5 bind the system again for the two locancestor subselects.
                        sqf.setObject(4, "locancestor", "systemid", systemid);
                        sqf.setObject(5, "locancestor", "systemid", systemid);
                    }
				Connection con = MXServer.getMXServer().getDBManager().getConnection(getUserInfo().getConnectionKey());
				stmt = con.prepareStatement(sqf.format());
				rs = stmt.executeQuery();
				MicUtil.INTEGRATIONLOGGER.error("getLocationHealth location="+location+" systemid="+systemid+" siteid="+siteid);
				// min returns one row holding SQL NULL when no asset matches, so the caller gets
				// null in that case.
				if(!rs.next()) 
				{
					return null;
				}
				return rs.getString(1);
			}
			catch (SQLException e)
			{
				if (MicUtil.INTEGRATIONLOGGER.isErrorEnabled())
				{
					MicUtil.INTEGRATIONLOGGER.error(e.getMessage(), e);
				}
				Object params[] =
				{ (new Integer(e.getErrorCode()).toString()) };
				throw new MXSystemException("system", "sql", params, e);
			}
			finally
			{
				MXServer.getMXServer().getDBManager().freeConnection(getUserInfo().getConnectionKey());
				try
				{
					if (rs != null)
					{
						rs.close();
					}
					if (stmt != null)
					{
						stmt.close();
					}
				}
				catch (Exception ex)
				{
					
				}
			}
    }
    /**
     * Sets locationSet's where clause to one level of a system's hierarchy. For a system node this
     * is the top-level locations (parent is null); for other nodes it is the children of parent.
     * Each kept location must be a locancestor ancestor of some location in the system. Depending
     * on osname and node type, those locations are further limited to the locations of asset,
     * location or workorder records matching the filter.
     */
    @PreparedQuery("http://maximo.nextgen.location#nextLevelLocChildren")
    public void nextLevelLocChildren(MboSet locationSet,String nodeType, String osname, String savedQuery,String searchTerm, String parent, String systemid, String siteid,String userWhere) throws MXException, RemoteException {
		
		String sql = null; 
		String inWhere = getSubselectWhere(searchTerm, savedQuery, osname, locationSet.getUserInfo());
		if(inWhere != null && inWhere.length() > 0)
		{
			// These properties are stored for the health queries that run when the returned
			// locations are serialized. osname is stored on every call, filter or not.
			IntegrationContext.getCurrentContext().setProperty("inwhere",inWhere);
		}
		IntegrationContext.getCurrentContext().setProperty("osname", osname);
		
         
		if(nodeType != null && nodeType.equalsIgnoreCase("system"))
		{
			if(osname.equals("MXAPIASSET"))
			{
			 	sql = "location in (select location from lochierarchy where location in (select distinct la.ancestor from locancestor la where la.siteid=:1 and la.systemid=:2";
			 	// getSubselectWhere returns either null or a non-empty parenthesised clause, so a
			 	// null test is enough here.
			 	if(inWhere != null)
			 	{
			 		// The filter becomes a subselect of asset locations. A top-level location is
			 		// then kept only when it is an ancestor of a location holding a matching
			 		// asset.
			 		inWhere = "(select location from asset where "+inWhere+")";
			 		sql=sql+" and la.location in "+inWhere;
			 	}
			 	sql=sql+") and siteid=:1 and systemid=:2 and parent is null)";
			}
                    else if(osname.equals("MXAPIOPERLOC"))
			{
			 	sql = "location in (select location from lochierarchy where location in (select distinct la.ancestor from locancestor la where la.siteid=:1 and la.systemid=:2";
			 	if(inWhere != null)
			 	{
			 		inWhere = "(select location from locations where "+inWhere+")";
			 		sql=sql+" and la.location in "+inWhere;
			 	}
			 	sql=sql+") and siteid=:1 and systemid=:2 and parent is null)";
			}
			else if(osname.equals("MXAPIWODETAIL"))
			{
			 	sql = "location in (select location from lochierarchy where location in (select distinct la.ancestor from locancestor la where la.siteid=:1 and la.systemid=:2";
			 	if(inWhere != null)
			 	{
			 		inWhere = "(select location from workorder where "+inWhere+")";
			 		sql=sql+" and la.location in "+inWhere;
			 	}
			 	sql=sql+") and siteid=:1 and systemid=:2 and parent is null)";
			}
		}
		else{
			if(osname.equals("MXAPIOPERLOC"))
		{
			sql = "location in (select location from lochierarchy where location in (select distinct la.ancestor from locancestor la where la.siteid=:1 and la.systemid=:2";
		 	if(inWhere != null)
		 	{
		 		inWhere = "(select location from locations where "+inWhere+")";
		 		sql=sql+" and la.location in "+inWhere;
		 	}
		 	sql=sql+") and siteid=:1 and systemid=:2 and parent =:3)";

         }			
				else if(osname.equals("MXAPIASSET"))
			{
				sql = "location in (select location from lochierarchy where location in (select distinct la.ancestor from locancestor la where la.siteid=:1 and la.systemid=:2";
			 	if(inWhere != null)
			 	{
			 		inWhere = "(select location from asset where "+inWhere+")";
			 		sql=sql+" and la.location in "+inWhere;
			 	}else
			 	{
			 		// Without a filter, the asset child branch still keeps only the children that
			 		// are ancestors of a location holding some asset.
			 		inWhere = "(select location from asset)";
			 		sql=sql+" and la.location in "+inWhere;	
			 	}
			 	sql=sql+") and siteid=:1 and systemid=:2 and parent =:3)";

         }
         else if(osname.equals("MXAPIWODETAIL"))
			{
				// The workorder child branch joins the tables directly. A child of parent is kept
				// when it is an ancestor of the location of some workorder at the same site, and a
				// filter narrows those workorders.
				sql = "location in (select distinct l.location from locations l, lochierarchy lh, locancestor la, workorder w where l.siteid=lh.siteid and l.siteid=la.siteid and lh.systemid=la.systemid and l.siteid=:1 and lh.systemid=:2 and l.location=lh.location and lh.parent=:3 and lh.location=la.ancestor and la.location=w.location and w.siteid=l.siteid ";
			 	if(inWhere != null)
			 	{
			 		inWhere = "(select location from workorder where "+inWhere+")";
			 		sql=sql+" and w.location in "+inWhere;
			 	}
			 	sql=sql+")";
         }
		}
		SqlFormat sqf = new SqlFormat(sql);
		sqf.setObject(1, "lochierarchy", "siteid", siteid);
		sqf.setObject(2, "lochierarchy", "systemid", systemid);
		// :3 is bound only for a location node; the system-node queries use only :1 and :2.
		if(nodeType != null && nodeType.equalsIgnoreCase("location"))
		{
			sqf.setObject(3, "lochierarchy", "parent", parent);
		}

		locationSet.setUserWhere(sqf.format());

		// Nothing matched the filter: fall back to the unfiltered children of the parent, or the
		// unfiltered top-level locations for a system node
		if(locationSet.notExist())
		{
		 	// The fallback keeps the system and parent conditions and the ancestry check, but
		 	// drops every filter whatever osname is. The inwhere property stays set, so the health
		 	// values are still filtered.
		 	sql = "location in (select location from lochierarchy where location in (select distinct la.ancestor from locancestor la where la.siteid=:1 and la.systemid=:2) and siteid=:1 and systemid=:2 and "
		 		+ (nodeType != null && nodeType.equalsIgnoreCase("system") ? "parent is null" : "parent =:3") + ")";

			SqlFormat locSql = new SqlFormat(sql);
			locSql.setObject(1, "lochierarchy", "siteid", siteid);
			locSql.setObject(2, "lochierarchy", "systemid", systemid);
			// Here :3 is bound for every non-system node type, including a null one.
			if(!(nodeType != null && nodeType.equalsIgnoreCase("system")))
			{
				locSql.setObject(3, "lochierarchy", "parent", parent);
			}

			locationSet.setUserWhere(locSql.format());
		}
	}

	/**
	 * Builds the record filter for osname from two sources. One is a QBE search of the term over
	 * the main table's number, description and status fields; the other is the named saved query
	 * for that table. Returns null when neither yields text. Otherwise it returns "(saved)",
	 * "(qbe)" or "(saved) and (qbe)", in that order.
	 */
	private String getSubselectWhere(String searchTerm, String savedQuery, String osname, UserInfo userInfo) throws MXException, RemoteException {
		String qbeWhere = null;
		String queryClause = null;
		if(searchTerm != null && searchTerm.length()> 0){
			
			MboSetRemote tempSet = null;
			String[] searchAttrs = null;
			if(osname.equals("MXAPIASSET"))
			{
				tempSet = MXServer.getMXServer().getMboSet("asset", userInfo);
				searchAttrs = new String[] {"assetnum","description", "status"};
			}
			else if(osname.equals("MXAPIOPERLOC"))
			{
				tempSet = MXServer.getMXServer().getMboSet("locations", userInfo);
				searchAttrs = new String[] {"location","description", "status"};
			}
			else if(osname.equals("MXAPIWODETAIL"))
			{
				tempSet = MXServer.getMXServer().getMboSet("workorder", userInfo);
				searchAttrs = new String[] {"wonum","description", "status"};
			}
			tempSet.setQbe(searchAttrs, searchTerm);
			qbeWhere = tempSet.getQbeWhere();
			// The temporary set is needed only for its generated QBE where text and is released
			// right after.
			tempSet.cleanup();
		}
		// A saved query named All, in any letter case, means no saved-query filter.
		if((savedQuery != null)&& !(savedQuery.equalsIgnoreCase("All")))
		{
			try
			{
				if(osname.equals("MXAPIOPERLOC")) {
					queryClause = MaxSavedQueryProcessor.getSavedQuery("LOCATIONS",savedQuery,userInfo);
				}
				else if(osname.equals("MXAPIASSET")) {
					queryClause = MaxSavedQueryProcessor.getSavedQuery("ASSET",savedQuery,userInfo);
				}
				else if(osname.equals("MXAPIWODETAIL")) {
					queryClause = MaxSavedQueryProcessor.getSavedQuery("WORKORDER",savedQuery,userInfo);
				}
			}
			catch(Exception ex)
			{
				// Any failure in the lookup is treated as having no saved query, rather than
				// failing the request.
				queryClause=null;
			}
		}
		String subWhere = null;
		if(queryClause != null && queryClause.length() > 0)
		{
			subWhere = "(" + queryClause + ")";
		}
		if(qbeWhere != null && qbeWhere.length() > 0)
		{
			if(subWhere == null)
			{
				subWhere = "(" + qbeWhere+")";
			}
			else
			{
				subWhere = subWhere + " and (" + qbeWhere+")";
			}
		}
		return subWhere;
	}
}
