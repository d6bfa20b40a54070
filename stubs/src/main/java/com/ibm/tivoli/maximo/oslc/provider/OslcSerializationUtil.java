/*
 * Stand-in for the maintenance host's REST serialization helpers: a record's attributes as JSON
 * (lower-case names; yes/no as booleans, numbers as numbers, dates as ISO-8601 text, the rest as
 * text; synonym values as their internal value when asked), the response info of a collection
 * and the URI of a resource path.
 */
package com.ibm.tivoli.maximo.oslc.provider;

import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

public class OslcSerializationUtil
{
	/** The URI of the path segments under the REST root. */
	public static String resPathToURI(List<String> path)
	{
		String base = OslcUtils.getOslcWebAppURL();
		return base.substring(0, base.length() - 1) + (path == null || path.isEmpty() ? "" : "/" + String.join("/", path));
	}

	/** Adds "responseInfo": the request's URI, the total count and, when asked, the next page. */
	public static void createResponseInfo(OslcRequest request, JSONObject root, int total, boolean nextPage, boolean addTotal,
			boolean addHref, boolean stable, int pageSize) throws RemoteException
	{
		JSONObject info = new JSONObject();
		String href = request.getRequestURL() != null ? request.getRequestURL() : resPathToURI(request.getAbsolutePath());
		if (addHref)
			info.put("href", href);
		if (addTotal)
			info.put("totalCount", total);
		if (nextPage && pageSize > 0)
			info.put("nextPage", new JSONObject() {
				{
					put("href", OslcUtils.addQueryParamToURI(href, "pageno", "2"));
				}
			});
		root.put("responseInfo", info);
	}

	/** Every attribute of the record (persistent ones, and hidden ones when asked). */
	public static void serializeAllMboAttributes(JSONObject ojo, MboRemote mbo, String collectionURI, boolean dropNulls,
			boolean showHidden, boolean internalValues, boolean setLocalizedRep, boolean addLocalizedRep)
			throws RemoteException, MXException
	{
		for (Iterator<MboValueInfo> it = mbo.getThisMboSet().getMboSetInfo().getAttributes(); it.hasNext();)
		{
			MboValueInfo mvi = it.next();
			if (!mvi.isPersistent() && !showHidden)
				continue;
			if (dropNulls && mbo.isNull(mvi.getAttributeName()))
				continue;
			setMboColumnValue(ojo, mvi, mbo, null, internalValues, setLocalizedRep, addLocalizedRep);
		}
	}

	/** One attribute, under its lower-case name or the alias. */
	public static void setMboColumnValue(JSONObject ojo, MboValueInfo mvi, MboRemote mbo, String alias, boolean internalValues,
			boolean setLocalizedRep, boolean addLocalizedRep) throws RemoteException, MXException
	{
		String name = mvi.getAttributeName();
		String key = alias != null ? alias : name.toLowerCase();
		if (mbo.isNull(name))
		{
			ojo.put(key, null);
			return;
		}
		switch (mvi.getTypeAsInt())
		{
			case 12:
				ojo.put(key, mbo.getBoolean(name));
				break;
			case 6: case 7: case 19:
				ojo.put(key, mbo.getLong(name));
				break;
			case 8: case 9: case 10: case 11:
				ojo.put(key, mbo.getDouble(name));
				break;
			case 3: case 4: case 5:
				ojo.put(key, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(mbo.getDate(name)));
				break;
			default:
				String value = mbo.getString(name);
				if (internalValues && mvi.getDomainId() != null)
					value = mbo.getTranslator().toInternalString(mvi.getDomainId(), value);
				ojo.put(key, value);
		}
	}
}
