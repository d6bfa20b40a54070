/*
 * Builds Cloudant query bodies and bulk writes for a set whose records come from a REST endpoint.
 * A query is POSTed to the handler URL plus "_find". formatPostData folds each non-empty where
 * source, then the QBE, into one JSONQuery: the first source creates it and sets sort and paging,
 * and each later source is joined to it. getQualifiedWhere reuses format with index -1 to turn row
 * restrictions into a JSON query string, which then joins like any other where. bulkUpdate sends
 * every member to "_bulk_docs" and copies ids and revisions back by position, while
 * setAdditionalData copies them from fetched documents.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.common.condition.MaxCondition;
import psdi.iface.mic.MicUtil;
import psdi.iface.mos.ConversionUtil;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.mbo.DataRestriction;
import psdi.mbo.DataRestrictionCache;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.security.SecurityService;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Extension of the REST persistent MBO set to handle Cloudant specific data
 * structures, parameters, and HTTP headers for GET and POST of JSON REST calls.
 */
public class CloudantMboSet extends RESTMboSet {

	private String uri;

	public CloudantMboSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}

	/**
	 * Get the Uniform Resource Indicator (URI) for the document if it exists.
	 * 
	 * @return uri
	 */
	public String getURI() {
		return uri;
	}

	@Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		// Members must be CloudantMbo, because bulkUpdate and setAdditionalData cast to that type.
		return new CloudantMbo(ms);
	}
	
	@Override
	protected String addOrderBy(String url, String orderBy)
	{
		// The URL is returned unchanged because the sort travels in the JSON body, set by the
		// private addOrderBy below.
		return url;
	}
	
	/**
	 * A value starting with "[" is taken as a ready JSON sort array; any other value is translated
	 * from SQL order-by text. If the UTF-8 encoding fails, the trace is printed and no sort is
	 * set.
	 */
	private void addOrderBy(JSONQuery formater, JSONResourceInfo resourceInfo) throws MXException, RemoteException {
		if (getOrderBy() != null && getOrderBy().length() > 0) {
			try {
				if (getOrderBy().trim().startsWith("[")) { // It's the native Cloudant JSON Sort format
					formater.setSort(bytesToJSONArray(getOrderBy().getBytes("utf-8")));
				}
				else {
					formater.setSort(parseSQLOrderBy(getOrderBy(), resourceInfo));
				}
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Gets the order by string from getOrderBy method and creates a JSONArray. Handles single or multiple orderby entries.
	 * @param sqlOB - the orderby SQL statement (without the 'orderby' keyword.
	 * @return JSONArray of the Cloudant native sort format
	 * @throws RemoteException 
	 */
	private JSONArray parseSQLOrderBy (String sqlOB, JSONResourceInfo resourceInfo) throws RemoteException {
		// One direction applies to every listed column: the first standalone "desc" decides it,
		// otherwise "asc" is assumed. Example: "status, priority desc" finds "desc", cuts the text
		// before it to "status, priority", and produces two entries, both "desc".
		String lcsql = sqlOB.toLowerCase();
		JSONArray jarray = new JSONArray();
		int descInd = keywordIndex(lcsql, "desc");
		boolean asc = false;
		String[] colsArray = null;

		// keywordIndex returns at least 1 on a match, because the keyword must follow a whitespace
		// character, so only -1 fails this test; descInd-1 then drops that whitespace.
		if (descInd > 0) {
			String cols = sqlOB.substring(0, descInd-1).trim();
			if (cols.indexOf(",") > 0) {
				colsArray = cols.split(",");
			}
			else {
				colsArray = new String[1];
				colsArray[0] = cols;
			}
		} 
		else {
			//asc is presumed when no desc follows the columns
			asc = true;
			int ascInd = keywordIndex(lcsql, "asc");
			if (ascInd > 0) {
				String cols = sqlOB.substring(0, ascInd-1).trim();
				// A comma at position 0 does not count here, so such text stays one column.
				if (cols.indexOf(",") > 0) {
					colsArray = cols.split(",");
				}
				else {
					colsArray = new String[1];
					colsArray[0] = cols;
				}
			}
			else {
				colsArray = new String[1];
				colsArray[0] = sqlOB;
			}
		}
		
		// Maps upper-case attribute names to JSON property names; a column with no mapping is used
		// as written.
		Map<String,String> propMap = resourceInfo.getAttributesForObject(getName());
		if (colsArray != null) {
			for (String col: colsArray) {
				col = col.trim();
				JSONObject jo = new JSONObject();
				String propName = propMap.get(col.toUpperCase());
				if (propName == null) propName = col;
				// With index type "json" the key is the plain property name. Otherwise a type
				// suffix is added: long, double and type 12 attributes get ":number" and all
				// others ":string", e.g. {"priority:number":"desc"} for a long-typed PRIORITY.
				String propVal = MicUtil.getProperty("mxe.cloudant.indextype");
				if (propVal != null && propVal.equals("json")) {
					jo.put(propName, asc ? "asc" : "desc");
				}
				else {
					Integer type = getMboSetInfo().getMboValueInfo(col.toUpperCase()).getTypeAsInt();
					if (ConversionUtil.isMaxTypeLong(type) || ConversionUtil.isMaxTypeDouble(type) || type.intValue() == 12) {
						jo.put(propName+":number", asc ? "asc" : "desc");
					}
					else {
						jo.put(propName+":string", asc ? "asc" : "desc");
					}
				}
				jarray.add(jo);
			}
		}
		
		return jarray;
	}

	/**
	 * Finds the keyword when it follows whitespace and is followed by whitespace, a comma or the
	 * end, and returns the index of its first letter. Example: "name desc" matches the space at 4
	 * and returns 5; "descr" would not match.
	 */
	private static int keywordIndex(String lcsql, String word) {
		Matcher m = Pattern.compile("\\s" + word + "(?=\\s|,|$)").matcher(lcsql);
		return m.find() ? m.start() + 1 : -1;
	}

	@Override
	public String getHTTPQueryMethod() {
		// Queries go out as POST because the selector, sort and paging travel in the request body.
		return "POST";
	}

	@Override
	public byte[] formatPostData(int index, boolean forCount) throws RemoteException,MXException {
		JSONQuery formater = null;
		JSONResourceInfo resourceInfo = JSONResourceCache.getInstance().getResourceInfo(getResourceName());
		formater = format(formater, resourceInfo, getUserWhere(), forCount, index);
		formater = format(formater, resourceInfo, getRelationship(), forCount, index);
		formater = format(formater, resourceInfo, appendToWhere(), forCount, index);
		formater = format(formater, resourceInfo, getUserPrefWhere(), forCount, index);
		formater = format(formater, resourceInfo, getMaxAppsWhere(), forCount, index);
		formater = format(formater, resourceInfo, getAppWhere(), forCount, index);
		formater = format(formater,resourceInfo, getQualifiedWhere(), forCount, index);
		formater = formatQBE(formater, resourceInfo, forCount, index);
		if (formater == null)
		{
			return null;
		}
		else
		{
			return formater.getJSONQuery().getBytes();
		}
	}

	@Override
	public byte[] formatPostDataForNextPage(byte[] data,int index) throws RemoteException,MXException {
		// The earlier request body is parsed again and only its paging is updated, as a non-count
		// query, so "fields" is dropped and limit and skip are reset for index.
		JSONQuery formater = new JSONQuery(new String(data), getOwner());
		addPaging(formater, index, false);
		return formater.getJSONQuery().getBytes();
	}

	public JSONQuery format(JSONQuery formater, JSONResourceInfo resourceInfo, String where, boolean forCount, int index) throws RemoteException,MXException
	{
		// An empty where returns the query as it was, so a null query stays null for the next
		// source.
		if ((where == null) || (where.length() == 0)) { return formater; }
		where = getWhereToFormat(where);
		// Sort and paging are set once, when the first source creates the query; later sources are
		// only joined. Count queries select only the id field.
		if (formater == null)
		{
			formater = new JSONQuery(where, getOwner());
			if (forCount)
			{
				formater.setSelectIDField();
				addPaging(formater, index, true);//use paging for counts so we will know when to double the page size
			}
			else
			{
				addOrderBy(formater, resourceInfo);
				
				addPaging(formater, index, false);
				
			}
			formater.format();
		}
		else
		{
			if (forCount)
			{
				formater.setSelectIDField();
			}
			formater.join(where);
		}
		return formater;
	}
	
	public JSONQuery addPaging(JSONQuery formater, int index, boolean forCount) throws RemoteException,MXException
	{
		// index -1 drops skip and, for non-count queries, fields, but leaves any limit in place;
		// getQualifiedWhere builds its restriction queries this way.
		if (index == -1)//we doing a qbe for an mbo we don't need fields
		{
			formater.remove("skip");
			if (!forCount)
			{
				formater.remove("fields");
			}
			return formater;
		}
		// For counts that are not -1, both limit and skip are removed.
		if (forCount)
		{
			formater.remove("limit");
			formater.remove("skip");
			return formater;
		}
		else
		{
			formater.remove("fields");
		}
		// A limit below 1 means no limit, so no limit or skip is added.
		int fetchLimit = getLimit();
		if (fetchLimit < 1)
		{
			return formater;
		}
		
		//the requested index may lie beyond the current page limit
		if (index > (fetchLimit+currentCount))
		{
			fetchLimit = index-currentCount;
		}
		if (formater == null)
		{
			formater = new JSONQuery();
		}		
		formater.setLimit(fetchLimit + 1);//we add one to see if we have more rows on the next page
		// Rows already fetched into the set are skipped.
		formater.setSkip(currentCount);
		
		
		
		return formater;
	}
	
	public JSONQuery formatQBE(JSONQuery formater, JSONResourceInfo resourceInfo, boolean forCount, int index) throws RemoteException,MXException
	{
		// The CloudantQbe is created lazily and kept in the inherited qbe field for later calls.
		if (qbe == null)
		{
			qbe = new CloudantQbe(getResourceName(), getUserInfo());
		}
		
		if (qbe.hasQbe())
		{
			if (formater == null)
			{
				// When the QBE is the only condition, the query starts from a null where and the
				// QBE object is joined into it before sorting and paging.
				formater = new JSONQuery(null, getOwner());
				formater.join((JSONObject) qbe.getQbe());
				if (forCount)
				{
					formater.setSelectIDField();
					addPaging(formater, index, true);//use paging for counts so we will know when to double the page size
				}
				else
				{
					addOrderBy(formater, resourceInfo);
					
					addPaging(formater,index,false);
					
				}
				formater.format();
			}
			else
			{
				if (forCount)
				{
					formater.setSelectIDField();
				}
				formater.join((JSONObject) qbe.getQbe());
			}
		}
		
		return formater;
	}

	/**
	 * Members are read from index 0 until getMbo returns null, so docsArray holds them in set
	 * order; a deleted member contributes its "_deleted" marker from toJSON.
	 */
	public void bulkUpdate() throws RemoteException, MXException {

		//first pull out one mbo to start with
		int i = 0;
		CloudantMbo mbo = (CloudantMbo) getMbo(i);

		//build the bulk docs payload
		JSONObject docs = new JSONObject();
		JSONArray docsArray = new JSONArray();
		docs.put("docs", docsArray);

		HTTPHandler handler = (HTTPHandler) Router.getHandler(getEndPointName());
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("HEADERS", "content-type:application/json");
		String url = handler.getUrl();
		// The handler base URL must end with a path separator for this concatenation to reach the
		// database's "_bulk_docs" path.
		url += "_bulk_docs";
		metaData.put("URL", url);

		//collect the JSON of every mbo in the set
		while (mbo != null) {
			JSONObject jsonObject = mbo.toJSON();
			docsArray.add(jsonObject);
			++i;
			mbo = (CloudantMbo) getMbo(i);
		}

		byte[] data = OslcUtils.jsonToBytes(docs);

		//Now call the web service
		byte[] response = handler.invoke(metaData, data);
		JSONArray responseOjo = bytesToJSONArray(response);
		int size = responseOjo.size();
		// The response array is matched to members by position, so entry j updates getMbo(j).
		// Deleted members keep their old id and revision.
		for (int j = 0; j < size; j++) {
			JSONObject jo = (JSONObject) responseOjo.get(j);
			String id = (String) jo.get("id");
			String rev = (String) jo.get("rev");
			CloudantMbo mboJ = (CloudantMbo) getMbo(j);
			if (!mboJ.toBeDeleted()) {
				mboJ.setDocumentIDValue(id);
				mboJ.setDocumentRevValue(rev);
			}
		}
	}

	/**
	 * Copies "_id" and "_rev" from each fetched document, so a later update or delete can send the
	 * revision in its if-match header.
	 */
	@Override
	public void setAdditionalData(MboRemote mbo, JSONObject jo)
			throws MXException, RemoteException {
		((CloudantMbo)mbo).setDocumentIDValue((String) jo.get("_id"));
		((CloudantMbo)mbo).setDocumentRevValue((String) jo.get("_rev"));
	}
	
	protected void setAttributeValue(String attributeName, Object value, MboRemote mbo)
			throws RemoteException, MXException {// convert string null to java null
		// Only the exact string "NULL" becomes a Java null; any other value, including "null", is
		// passed on as it is.
		if ((value instanceof String) && (((String)value).equals("NULL"))) {
			super.setAttributeValue(attributeName, null, mbo, (String)null, (String)null);
		}
		else
		{
			super.setAttributeValue(attributeName, value, mbo, (String)null, (String)null);
		}
	}
	
	@Override
	public String getQualifiedWhere() throws MXException, RemoteException
	{
	    // The system user bypasses row restrictions entirely.
	    if (((SecurityService)MXServer.getMXServer().lookup("SECURITY")).isSystemUserInfo(getUserInfo()))//we are the system user, so we don't want to add the security 
	    {
	      return null;
	    }
	    
		DataRestrictionCache.RestrictionBundle restrictions = getRowRestrictions(1);

	    if ((restrictions == null) || (restrictions.isEmpty())) {
	      return null;
	    }
	    
		MaxCondition condition = null;
		String condWhere = null;
		JSONQuery formater = null;
		JSONResourceInfo resourceInfo = JSONResourceCache.getInstance().getResourceInfo(getResourceName());
		// Restrictions are applied in this order: the no-group, no-app one, then the no-group, app
		// one, then each group entry. Each condition becomes a where clause that is formatted with
		// index -1 and joined. The result is the query text, or null if no condition applied.
		DataRestriction dr = restrictions.getNoGrpNoAppRestriction();
		if (dr != null)
		{
			condition = dr.getCondition();
			if (condition != null)
			{
				condWhere = condition.toWhereClause(this);
				formater = format(formater, resourceInfo, condWhere, false, -1);
			}
		}

		dr = restrictions.getNoGrpWithAppRestriction();
		if (dr != null)
		{
			condition = dr.getCondition();
			if (condition != null)
			{
				condWhere = condition.toWhereClause(this);
				formater = format(formater, resourceInfo, condWhere, false, -1);
			}
		}

		ArrayList<Object[]> groupLevelRestrictions = restrictions.getPerGrpRestrictions();
		Iterator it = groupLevelRestrictions.iterator();
		while (it.hasNext())
		{
			Object[] content = (Object[])it.next();
			// Only elements 1 and 2 of each group entry are read as restrictions. Null
			// restrictions, null conditions and always-true conditions are skipped.
			for (int j = 1; j < 3; j++)
			{
				DataRestriction grpRest = (DataRestriction)content[j];
				if (grpRest == null)
					continue;
				condition = grpRest.getCondition();
				if (condition == null)
					continue;
				if (condition.isAlwaysTrue()) {
					continue;
				}
				condWhere = condition.toWhereClause(this);
				formater = format(formater, resourceInfo, condWhere, false, -1);
			}
		}
		return (formater == null) ? null : formater.getJSONQuery();
	}


	@Override
	public String getUrl(HTTPHandler handler, boolean forCount) throws MXException, RemoteException {
		// As with "_bulk_docs", this relies on the handler URL ending with a separator.
		return handler.getUrl()+"_find";
	}

	@Override
	public String getStringQualifier() {
		// An empty qualifier means no quoting of string values.
		return "";
	}



}
