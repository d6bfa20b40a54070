/*
 * Stand-in for the maintenance host's REST record set: the records of an object made for a JSON
 * resource (JSONRESOURCE; the object's attributes map to the resource's properties by
 * JSONATTRIBUTEMAP) are read from the resource's service when the set is first read: a GET through
 * the resource's processor (DefaultResourceProcessor, or the class the resource names), or, when
 * the set class queries with POST, its query body sent to its URL. The rows are the response's
 * array, or the array under the resource's collection property; each row's properties become the
 * attributes' values (text in the resource's date format for dates), and setAdditionalData gets
 * the row.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzerFactory;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.mbo.SqlFormat;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class RESTMboSet extends NonPersistentMboSet
{
	/** The number of rows read so far. */
	protected int currentCount;
	protected CloudantQbe qbe;

	public RESTMboSet(MboServerInterface ms) throws RemoteException
	{
		super(ms);
	}

	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException
	{
		return new RESTMbo(ms);
	}

	/**
	 * The resource that the object was made for: the one that maps its attributes. A resource made
	 * since the cache was read (its object generated) is found once the cache reads again.
	 */
	public String getResourceName()
	{
		JSONResourceCache cache = JSONResourceCache.getInstance();
		for (int pass = 0; pass < 2; pass++)
		{
			for (JSONResourceInfo info : cache.getResourceMap().values())
				if (info.getAttributeMap().containsKey(getName()))
					return info.getName();
			try
			{
				cache.reload();
			}
			catch (MXException e)
			{
				break;
			}
		}
		return getName();
	}

	JSONResourceInfo getResourceInfo()
	{
		return JSONResourceCache.getInstance().getResourceInfo(getResourceName());
	}

	public String getEndPointName()
	{
		return getResourceInfo().getEndPointName();
	}

	/** The number of rows a read asks for (the resource's fetch limit). */
	public int getLimit()
	{
		return getResourceInfo().getFetchLImit();
	}

	public String getHTTPQueryMethod()
	{
		return "GET";
	}

	public byte[] formatPostData(int index, boolean forCount) throws RemoteException, MXException
	{
		return null;
	}

	public byte[] formatPostDataForNextPage(byte[] data, int index) throws RemoteException, MXException
	{
		return data;
	}

	public String getUrl(HTTPHandler handler, boolean forCount) throws MXException, RemoteException
	{
		return handler.getUrl();
	}

	/** The URL with the resource's sort parameter set to the order. */
	protected String addOrderBy(String url, String orderBy)
	{
		String param = getResourceInfo().getOrderByParam();
		if (param == null || orderBy == null || orderBy.length() == 0)
			return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + param + "=" + orderBy;
	}

	public String getStringQualifier()
	{
		return getResourceInfo().getStringQualifier();
	}

	/** The user's data restrictions as a query (none). */
	public String getQualifiedWhere() throws MXException, RemoteException
	{
		return null;
	}

	/** The where clause with its binds resolved from the owner (or the user). */
	public String getWhereToFormat(String where) throws MXException, RemoteException
	{
		return getOwner() == null ? new SqlFormat(getUserInfo(), where).format() : new SqlFormat(getOwner(), where).format();
	}

	public void setQbe(String attributeName, String value) throws MXException
	{
		super.setQbe(attributeName, value);
		if (qbe == null)
			qbe = new CloudantQbe(getResourceName(), getUserInfo());
		qbe.setQbe(getName(), attributeName, value);
	}

	/** More of the row for the record (nothing here). */
	public void setAdditionalData(MboRemote mbo, JSONObject jo) throws MXException, RemoteException
	{
	}

	/**
	 * The rows of a response: the array, the array under the resource's collection property, or the
	 * one object (none when it is empty).
	 */
	protected JSONArray bytesToJSONArray(byte[] data) throws MXException
	{
		return rows(OslcUtils.bytesToJSON(data));
	}

	private JSONArray rows(JSONArtifact data) throws MXException
	{
		if (data instanceof JSONArray)
			return (JSONArray) data;
		JSONObject jo = (JSONObject) data;
		if (jo.get("errortext") != null && jo.get("status") != null)
			throw new MXApplicationException("iface", "httperror", new Object[] { jo.get("status"), jo.get("errortext") });
		String collection = getResourceInfo() == null ? null : getResourceInfo().getCollectionProp();
		if (collection != null && jo.get(collection) instanceof JSONArray)
			return (JSONArray) jo.get(collection);
		JSONArray one = new JSONArray();
		if (!jo.isEmpty())
			one.add(jo);
		return one;
	}

	protected void fetchNonPersistent() throws MXException
	{
		try
		{
			JSONResourceInfo info = getResourceInfo();
			if (info == null)
				return;
			JSONArray rows;
			if ("POST".equals(getHTTPQueryMethod()))
			{
				HTTPHandler handler = (HTTPHandler) Router.getHandler(getEndPointName());
				Map<String, Object> metaData = new HashMap<String, Object>();
				metaData.put("URL", getUrl(handler, false));
				metaData.put("HTTPMETHOD", "POST");
				metaData.put("HEADERS", "content-type:application/json");
				rows = bytesToJSONArray(handler.invoke(metaData, formatPostData(0, false)));
			}
			else
			{
				DefaultResourceProcessor processor = info.getResourceProcessor() == null ? new DefaultResourceProcessor()
						: (DefaultResourceProcessor) Class.forName(info.getResourceProcessor()).getDeclaredConstructor().newInstance();
				// a resource that names no paging parameters is read in one request
				JSONArtifact data = processor.processResource(info, getOwner(), getUserInfo(),
						info.getPagingParams() == null ? 0 : getLimit(), 1,
						JSONAnalyzerFactory.getInstance().getAnalyzer(info.getResourceType()));
				rows = data == null ? new JSONArray() : rows(data);
			}
			Map<String, String> attributes = info.getAttributesForObject(getName());
			for (Object row : rows)
			{
				JSONObject jo = (JSONObject) row;
				Mbo mbo = addFetchedMbo(new HashMap<String, Object>());
				if (attributes != null)
					for (Map.Entry<String, String> a : attributes.entrySet())
						setAttributeValue(a.getKey(), jo.get(a.getValue()), mbo);
				setAdditionalData(mbo, jo);
				setFetched(mbo);
				currentCount++;
			}
		}
		catch (RemoteException | ReflectiveOperationException e)
		{
			throw new MXSystemException("system", "major", e);
		}
	}

	protected void setAttributeValue(String attributeName, Object value, MboRemote mbo) throws RemoteException, MXException
	{
		JSONResourceInfo info = getResourceInfo();
		JSONObjectInfo object = info.getObjectMap().get(getName());
		JSONPropertyInfo prop = object == null ? null : object.getPropertyMap().get(info.getAttributesForObject(getName()).get(attributeName).toUpperCase());
		setAttributeValue(attributeName, value, mbo, prop == null ? null : prop.getDateFormatType(), prop == null ? null : prop.getDateFormat());
	}

	private static java.util.Date isoDate(String text) throws MXException
	{
		try
		{
			return javax.xml.datatype.DatatypeFactory.newInstance().newXMLGregorianCalendar(text).toGregorianCalendar().getTime();
		}
		catch (javax.xml.datatype.DatatypeConfigurationException | IllegalArgumentException e)
		{
			throw new MXApplicationException("system", "invaliddate", new Object[] { text }, e);
		}
	}

	/** Sets the attribute to the JSON value: a date from epoch milliseconds or ISO 8601 text, else its text. */
	protected void setAttributeValue(String attributeName, Object value, MboRemote mbo, String dateFormatType, String dateFormat)
			throws RemoteException, MXException
	{
		long flags = NOACCESSCHECK | NOVALIDATION_AND_NOACTION;
		int type = mbo.getThisMboSet().getMboSetInfo().getMboValueInfo(attributeName.toUpperCase()).getTypeAsInt();
		if (value == null)
			mbo.setValueNull(attributeName, flags);
		else if (type >= 3 && type <= 5 && value instanceof Number)
			mbo.setValue(attributeName, new java.util.Date(((Number) value).longValue()), flags);
		else if (type >= 3 && type <= 5 && String.valueOf(value).matches("\\d{4}-\\d{2}-\\d{2}T.*"))
			mbo.setValue(attributeName, isoDate(String.valueOf(value)), flags);
		else if (value instanceof Boolean)
			mbo.setValue(attributeName, ((Boolean) value).booleanValue(), flags);
		else
			mbo.setValue(attributeName, String.valueOf(value), flags);
	}
}
