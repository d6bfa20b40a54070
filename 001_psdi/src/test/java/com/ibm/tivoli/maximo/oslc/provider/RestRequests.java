package com.ibm.tivoli.maximo.oslc.provider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ibm.json.java.JSONObject;
import com.ibm.tivoli.maximo.oslc.OslcUtils;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;

/** The host's servlet part in the REST tests: a GET of a path with query parameters, as a user. */
final class RestRequests
{
	static OslcRequest get(UserInfo user, String path, String... params)
	{
		Map<String, String[]> query = new HashMap<String, String[]>();
		for (int i = 0; i < params.length; i += 2)
			query.put(params[i], new String[] { params[i + 1] });
		List<String> resPath = Arrays.asList(path.split("/"));
		return new OslcRequest(new HashMap<String, List<String>>(), query, "GET", resPath, null, user, null);
	}

	static JSONObject json(OslcResourceResponse response) throws Exception
	{
		return OslcUtils.bytesToJSONObject(response.getResourceData());
	}

	static MboRemote add(MboSetRemote set, String... attrValues) throws Exception
	{
		MboRemote mbo = set.add();
		for (int i = 0; i < attrValues.length; i += 2)
			mbo.setValue(attrValues[i], attrValues[i + 1]);
		return mbo;
	}
}
