/*
 * Fetches one JSON resource over HTTP for an owner record. The resource URL is resolved against
 * its endpoint, its tokens are filled by URLFormatter, paging parameters are appended, and the
 * request is sent as GET or POST through the endpoint's HTTPHandler. The result is the parsed
 * response, an error object for status 400 or above, or just the collection member when the
 * context asks for it. processResource stores resourceInfo, which getPagingParams reads, so paging
 * works only after processResource has set it.
 */
package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.json.java.JSONArtifact;
import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import psdi.iface.mic.EndPointCache;
import psdi.iface.mic.IntegrationContext;
import psdi.iface.mic.MaxEndPointPropInfo;
import psdi.iface.router.HTTPHandler;
import psdi.iface.router.Router;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

public class DefaultResourceProcessor {

	JSONResourceInfo resourceInfo = null;
	/**
	 * Formatted on the first call and reused on every later call to this instance, even with
	 * another owner or user.
	 */
	String formattedUrl = null;
	MboRemote owner = null;

	public DefaultResourceProcessor() throws MXException, RemoteException {
	}

	/**
	 * Returns a JSONArtifact which is either a JSONObject or a JSONArray
	 * 
	 * @param resourceInfo
	 * @param owner
	 * @param userInfo
	 * @param pageSize
	 * @param currentPage
	 * @param jsonAnalyzer
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public JSONArtifact processResource(JSONResourceInfo resourceInfo,
			MboRemote owner, UserInfo userInfo, int pageSize, int currentPage,
			JSONAnalyzer jsonAnalyzer) throws MXException, RemoteException {
		// A disabled resource returns null without a request.
		if (!resourceInfo.isEnabled()) {
			return null;
		}
		this.resourceInfo = resourceInfo;
		this.owner = owner;
		String url = resourceInfo.getUrl();
		if (url == null) {
			url = EndPointCache.getInstance()
					.getEndPointInfo(resourceInfo.getEndPointName())
					.getProperty("URL").getValue();
		} else if (url.startsWith("/")) {
			url = EndPointCache.getInstance()
					.getEndPointInfo(resourceInfo.getEndPointName())
					.getProperty("URL").getValue()
					+ url;
		}
		URLFormatter urlFormatter = new URLFormatter(
				resourceInfo.getNullFormat(), resourceInfo.getStringQualifier());

		if (formattedUrl == null) {
			formattedUrl = urlFormatter.format(url, owner, userInfo, null,
					resourceInfo.getResourceType(), jsonAnalyzer);
		}
		if (formattedUrl == null) {
			return null;
		}
		String postUrl = processPaging(formattedUrl, pageSize, currentPage);
		System.out.println("URL is " + postUrl);

		IntegrationContext context = IntegrationContext.getCurrentContext();

		byte[] postData = null;
		if (context != null) {
			// Post data from the integration context has its tokens replaced against the owner,
			// and its presence switches the method to POST.
			String data = context.getStringProperty("postdata");
			if (data != null) {
				data = urlFormatter.replaceToken(data, data, owner, null,
						resourceInfo.getResourceType(), false);
				postData = data.getBytes();
			}
		}
		Map<String, Object> metaData = new HashMap<String, Object>();
		metaData.put("URL", postUrl);
		metaData.put("HEADERS", "accept:application/json,Content-Type:application/json");
		// Errors are judged here from the RESPONSE_STATUS entry that the handler puts into
		// responseHeaders.
		metaData.put("ERRORONSTATUS", false);

		Map<String, String> responseHeaders = new HashMap<String, String>();
		metaData.put("RESPONSE_HEADERS", responseHeaders);

		MaxEndPointPropInfo propInfo = (MaxEndPointPropInfo) EndPointCache.getInstance()
				.getEndPointProperties(resourceInfo.getEndPointName())
				.get("HTTPMETHOD");
		// GET is set only when the endpoint has no HTTPMETHOD value; post data overrides either
		// choice.
		if (propInfo == null || propInfo.getValue() == null) {
			metaData.put("HTTPMETHOD", "GET");
		}
		if (postData != null) {
			metaData.put("HTTPMETHOD", "POST");
		}
		HTTPHandler handler = (HTTPHandler) Router.getHandler(resourceInfo.getEndPointName());
		byte[] response = handler.invoke(metaData, postData);

		String respStatus = responseHeaders.get("RESPONSE_STATUS");
		// A missing status counts as 0 and is treated as success.
		int status = 0;
		if (respStatus != null) {
			status = Integer.parseInt(respStatus);
		}
		// The body, if any, is decoded as UTF-8 into "errortext" beside the status and its text.
		if (status >= 400) {
			JSONObject jo = new JSONObject();
			jo.put("status", status);
			jo.put("statustext",
					responseHeaders.get("RESPONSE_STATUS_TEXT"));
			try {
				if (response != null) {
					jo.put("errortext", new String(response, "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return jo;
		}

		if (context != null) {
			String colOnly = context.getStringProperty("collectiononly");
			// Only "1" returns the collection member; without a collectionProp the whole response
			// is parsed instead.
			if (colOnly != null && colOnly.equals("1")) {
				String collectionProp = resourceInfo.getCollectionProp();
				if (collectionProp != null) {
					JSONObject jsonResponse = OslcUtils
							.bytesToJSONObject(response);
					return (JSONArtifact) jsonResponse.get(collectionProp);
				}
			}

		}
		return OslcUtils.bytesToJSON(response);
	}

	/**
	 * Appends the paging parameters to the url. With one parameter the page
	 * number is sent; otherwise the page size and either the row offset
	 * (calc "1", the default) or the page number.
	 */
	protected String processPaging(String url, int pageSize, int currentPage)
			throws RemoteException, MXException {
		String paging = null;
		if (pageSize == 0) {
			return url;
		}
		List<String> pagingParams = getPagingParams();
		if (pagingParams.size() == 1) {
			paging = pagingParams.get(0) + "=" + currentPage;
		} else {
			String calc = "1";
			if (pagingParams.size() == 3) {
				calc = pagingParams.get(2);
			}
			paging = pagingParams.get(0) + "=" + pageSize + "&"
					+ pagingParams.get(1) + "=";
			// Example: params "limit,offset", pageSize 20 and page 3 give "limit=20&offset=40";
			// with a third param other than "1" they give "limit=20&page=3" instead.
			if (calc.equals("1")) {
				if (currentPage == 1) {
					paging = paging + "0";
				} else {
					int currentCount = (currentPage - 1) * pageSize;
					paging = paging + new Integer(currentCount);
				}
			} else {
				paging = paging + currentPage;
			}
		}
		if (url.indexOf("?") > -1) {
			return url + "&" + paging;
		}
		return url + "?" + paging;
	}

	public List<String> getPagingParams() {
		List<String> pagingParams = new ArrayList<String>();
		// Splitting does not trim, so spaces around names are kept; StringTokenizer skips empty
		// tokens, so "a,,b" yields two names.
		String params = resourceInfo.getPagingParams();

		if (params.indexOf(",") == -1) {
			pagingParams.add(params);
		} else {
			StringTokenizer strtk = new StringTokenizer(params, ",");
			while (strtk.hasMoreTokens()) {
				String tok = strtk.nextToken();
				pagingParams.add(tok);
			}
		}
		return pagingParams;
	}

}
